/*
 * Dagger factory that builds a OneLinerRepository from the OneLinerApi its provider returns,
 * through ServiceModule.provideOneLinerRepository.
 */
package unnamed;

import com.zenvonia.retrofit.services.oneliner.OneLinerApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OneLinerRepositoryFactory implements Factory<OneLinerRepository> {
  private final ServiceModule module;
  private final Provider<OneLinerApi> oneLinerApiProvider;

  public OneLinerRepositoryFactory(ServiceModule module, Provider<OneLinerApi> oneLinerApiProvider) {
    // These asserts take effect only when Java assertions are enabled; otherwise null arguments
    // pass unchecked.
    assert module != null;
    this.module = module;
    assert oneLinerApiProvider != null;
    this.oneLinerApiProvider = oneLinerApiProvider;
  }

  @Override
  public OneLinerRepository get() {
    return newOneLinerRepository();
  }

  public OneLinerRepository newOneLinerRepository() {
    // Called on every get(); a null from the module throws NullPointerException with this message
    // instead of being returned.
    return Preconditions.checkNotNull(
        module.provideOneLinerRepository(oneLinerApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OneLinerRepository> create(
      ServiceModule module, Provider<OneLinerApi> oneLinerApiProvider) {
    return new OneLinerRepositoryFactory(module, oneLinerApiProvider);
  }
}
