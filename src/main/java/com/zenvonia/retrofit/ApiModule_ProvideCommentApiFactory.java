/*
 * Supplies CommentApi instances from an ApiModule through Dagger's Factory interface; every get()
 * call asks the module again, so each caller receives a new CommentApi over the module's shared
 * Retrofit.
 */
package com.zenvonia.retrofit;

import com.zenvonia.retrofit.services.CommentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideCommentApiFactory implements Factory<CommentApi> {
  private final ApiModule module;

  public ApiModule_ProvideCommentApiFactory(ApiModule module) {
    // Checked only when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public CommentApi get() {
    return Preconditions.checkNotNull(
        module.provideCommentApi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CommentApi> create(ApiModule module) {
    return new ApiModule_ProvideCommentApiFactory(module);
  }
}
