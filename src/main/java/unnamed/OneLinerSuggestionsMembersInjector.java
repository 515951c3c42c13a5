/*
 * Dagger members injector that sets the bus field of a OneLinerSuggestions instance from the
 * repository provider on each injectMembers call; create is its static factory.
 */
package unnamed;

import com.zenvonia.oneliner.OneLinerSuggestions;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class OneLinerSuggestionsMembersInjector implements MembersInjector<OneLinerSuggestions> {
  private final Provider<OneLinerRepository> rawValueProvider;

  public OneLinerSuggestionsMembersInjector(Provider<OneLinerRepository> rawValueProvider) {
    // The assert runs only with assertions enabled; otherwise a null provider is accepted here.
    assert rawValueProvider != null;
    this.rawValueProvider = rawValueProvider;
  }

  public static MembersInjector<OneLinerSuggestions> create(
      Provider<OneLinerRepository> rawValueProvider) {
    return new OneLinerSuggestionsMembersInjector(rawValueProvider);
  }

  @Override
  public void injectMembers(OneLinerSuggestions instance) {
    // A null target is rejected before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = rawValueProvider.get();
  }
}
