/*
 * Supplies PollApi instances from an ApiModule through Dagger's Factory interface; each get() call
 * asks the module again, yielding a new PollApi over the shared main Retrofit.
 */
package com.zenvonia.retrofit;

import com.zenvonia.retrofit.services.PollApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvidePollApiFactory implements Factory<PollApi> {
  private final ApiModule module;

  public ApiModule_ProvidePollApiFactory(ApiModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public PollApi get() {
    return Preconditions.checkNotNull(
        module.providePollApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PollApi> create(ApiModule module) {
    return new ApiModule_ProvidePollApiFactory(module);
  }
}
