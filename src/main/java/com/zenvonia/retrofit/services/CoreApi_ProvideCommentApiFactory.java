/*
 * Supplies CommentApi instances from a CoreApi. Each get call asks the module again, so every call
 * yields a new CommentApi, and a null result is rejected with an error rather than returned.
 */
package com.zenvonia.retrofit.services;

import unnamed.Checks;
import unnamed.InstanceFactory;

public final class CoreApi_ProvideCommentApiFactory implements InstanceFactory<CommentApi> {
  private final CoreApi module;
  
  public CoreApi_ProvideCommentApiFactory(CoreApi module) {
    assert module != null;
    this.module = module;
  }
  
  @Override
  public CommentApi get() {  
    return Checks.checkNotNull(module.provideCommentApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static InstanceFactory<CommentApi> create(CoreApi module) {  
    return new CoreApi_ProvideCommentApiFactory(module);
  }
}
