package com.zenvonia.retrofit;

import com.zenvonia.retrofit.services.oneliner.OneLinerApi;

import unnamed.bwt;
import unnamed.bwu;

/**
 * Each get() asks the module anew, returning a fresh OneLinerApi built on mOneLinerRetrofit.
 */
public final class ApiModule_ProvideOneLinerApiFactory implements bwt<OneLinerApi> {
  private final ApiModule module;

  public ApiModule_ProvideOneLinerApiFactory(ApiModule module) {
    // Checked only with assertions enabled; a null module otherwise surfaces as an exception in
    // get().
    assert module != null;
    this.module = module;
  }

  @Override
  public OneLinerApi get() {
    return bwu.a(
        module.provideOneLinerApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static bwt<OneLinerApi> create(ApiModule module) {
    return new ApiModule_ProvideOneLinerApiFactory(module);
  }
}
