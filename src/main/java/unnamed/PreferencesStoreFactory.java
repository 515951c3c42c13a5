/*
 * Builds a RecentInvitees through AppModule.provideRecentInvitees after fetching SharedPreferences
 * from its provider. Each get builds a new one unless the factory is wrapped in DoubleCheck, as
 * DaggerAppComponent does. A null result throws NullPointerException.
 */
package unnamed;

import android.content.SharedPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PreferencesStoreFactory implements Factory<RecentInvitees> {
  private final AppModule module;
  private final Provider<SharedPreferences> preferencesProvider;
  
  public PreferencesStoreFactory(AppModule module, Provider<SharedPreferences> preferencesProvider) {  
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }
  
  @Override
  public RecentInvitees get() {  
    return providePreferencesStore();
  }
  
  public static Factory<RecentInvitees> create(AppModule module, Provider<SharedPreferences> preferencesProvider) {  
    return new PreferencesStoreFactory(module, preferencesProvider);
  }
  
  public RecentInvitees providePreferencesStore() {  
    // The preferences come from DaggerAppComponent's cached provider, so every RecentInvitees
    // built here shares one SharedPreferences.
    return Preconditions.checkNotNull(
        module.provideRecentInvitees(preferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  

}
