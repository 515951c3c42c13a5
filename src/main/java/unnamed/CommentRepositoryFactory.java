/*
 * Dagger factory that builds a CommentRepository by passing the CommentApi from its provider to
 * ServiceModule.provideCommentRepository.
 */
package unnamed;

import com.zenvonia.retrofit.services.CommentApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommentRepositoryFactory implements Factory<CommentRepository> {
  private final ServiceModule module;
  private final Provider<CommentApi> commentApiProvider;

  public CommentRepositoryFactory(ServiceModule module, Provider<CommentApi> commentApiProvider) {
    // These checks run only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert commentApiProvider != null;
    this.commentApiProvider = commentApiProvider;
  }

  @Override
  public CommentRepository get() {
    return newCommentRepository();
  }

  /**
   * Runs on every get(), so each call yields a new repository from the module; a null result
   * throws NullPointerException with the given message.
   */
  public CommentRepository newCommentRepository() {
    return Preconditions.checkNotNull(
        module.provideCommentRepository(commentApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CommentRepository> create(
      ServiceModule module, Provider<CommentApi> commentApiProvider) {
    return new CommentRepositoryFactory(module, commentApiProvider);
  }
}
