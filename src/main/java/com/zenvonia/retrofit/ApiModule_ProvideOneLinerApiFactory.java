/*
 * Supplies OneLinerApi instances from an ApiModule through Dagger's Factory interface; every get()
 * call asks the module again, so each caller receives a new OneLinerApi over the suggestion
 * Retrofit.
 */
package com.zenvonia.retrofit;

import com.zenvonia.retrofit.services.oneliner.OneLinerApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideOneLinerApiFactory implements Factory<OneLinerApi> {
  private final ApiModule module;

  public ApiModule_ProvideOneLinerApiFactory(ApiModule module) {
    // Checked only when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public OneLinerApi get() {
    return Preconditions.checkNotNull(
        module.provideOneLinerApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OneLinerApi> create(ApiModule module) {
    return new ApiModule_ProvideOneLinerApiFactory(module);
  }
}
