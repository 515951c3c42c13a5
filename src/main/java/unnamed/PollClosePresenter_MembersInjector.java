/*
 * Fills the pollService field of a PollClosePresenter from a Dagger Provider, calling get() on
 * every injectMembers call.
 */
package unnamed;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PollClosePresenter_MembersInjector implements MembersInjector<PollClosePresenter> {
  private final Provider<PollRepository> pollServiceProvider;

  public PollClosePresenter_MembersInjector(Provider<PollRepository> pollServiceProvider) {
    assert pollServiceProvider != null;
    this.pollServiceProvider = pollServiceProvider;
  }

  public static MembersInjector<PollClosePresenter> create(Provider<PollRepository> pollServiceProvider) {  
      return new PollClosePresenter_MembersInjector(pollServiceProvider);
  }

  @Override
  public void injectMembers(PollClosePresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether this returns a new repository or a shared one depends on the provider's scope.
    instance.pollService = pollServiceProvider.get();
  }

}
