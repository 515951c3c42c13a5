/*
 * Supplies ThemeApi instances from an ApiModule through Dagger's Factory interface; every get()
 * call asks the module again, so each caller receives a new ThemeApi over the shared main
 * Retrofit.
 */
package com.zenvonia.retrofit;

import com.zenvonia.retrofit.services.ThemeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideThemeApiFactory implements Factory<ThemeApi> {
  private final ApiModule module;

  public ApiModule_ProvideThemeApiFactory(ApiModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public ThemeApi get() {
    return Preconditions.checkNotNull(
        module.provideThemeApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ThemeApi> create(ApiModule module) {
    return new ApiModule_ProvideThemeApiFactory(module);
  }
}
