/*
 * Dagger factory that builds a PollRepository from the PollApi its provider returns, through
 * ServiceModule.providePollRepository.
 */
package unnamed;

import com.zenvonia.retrofit.services.PollApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PollRepositoryFactory implements Factory<PollRepository> {
  private final ServiceModule module;
  private final Provider<PollApi> pollApiProvider;

  public PollRepositoryFactory(ServiceModule module, Provider<PollApi> pollApiProvider) {
    // Active only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert pollApiProvider != null;
    this.pollApiProvider = pollApiProvider;
  }

  @Override
  public PollRepository get() {
    return newPollRepository();
  }

  public PollRepository newPollRepository() {
    // Runs on every get(), so each call builds a new repository; a null from the module throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providePollRepository(pollApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PollRepository> create(
      ServiceModule module, Provider<PollApi> pollApiProvider) {
    return new PollRepositoryFactory(module, pollApiProvider);
  }
}
