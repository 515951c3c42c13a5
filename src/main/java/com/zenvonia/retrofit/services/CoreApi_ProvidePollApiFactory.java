/*
 * Supplies PollApi instances from a CoreApi. Every get delegates to providePollApi, which builds a
 * new PollApi each time, and the null check turns a null result into an error.
 */
package com.zenvonia.retrofit.services;

import unnamed.Checks;
import unnamed.InstanceFactory;

public final class CoreApi_ProvidePollApiFactory implements InstanceFactory<PollApi> {
  private final CoreApi module;
  
  public CoreApi_ProvidePollApiFactory(CoreApi module) {
    assert module != null;
    this.module = module;
  }
  
  @Override
  public PollApi get() {  
    return Checks.checkNotNull(module.providePollApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InstanceFactory<PollApi> create(CoreApi module) {  
    return new CoreApi_ProvidePollApiFactory(module);
  }
}
