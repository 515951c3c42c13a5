/*
 * Dagger members injector that fills ChatFragment's commentManager field from a CommentRepository
 * provider each time injectMembers is called.
 */
package unnamed;

import com.zenvonia.fragments.chat.ChatFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ChatFragmentMembersInjector implements MembersInjector<ChatFragment> {
  private final Provider<CommentRepository> chatRepositoryProvider;

  public ChatFragmentMembersInjector(Provider<CommentRepository> chatRepositoryProvider) {
    // The assert only runs when assertions are enabled, so otherwise a null provider fails only at
    // injection time.
    assert chatRepositoryProvider != null;
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  public static MembersInjector<ChatFragment> create(
      Provider<CommentRepository> chatRepositoryProvider) {
    return new ChatFragmentMembersInjector(chatRepositoryProvider);
  }

  @Override
  public void injectMembers(ChatFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls the provider on every injection; whether each call yields the same repository depends
    // on how the provider is bound.
    instance.commentManager = chatRepositoryProvider.get();
  }
}
