/*
 * Resolves the default SharedPreferences for the context its provider supplies, through
 * AppModule.provideSharedPreferences, and rejects a null result with NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppModule module;
  private final Provider<Context> contextProvider;
  
  public SharedPreferencesFactory(AppModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }
  
  @Override
  public SharedPreferences get() {  
    return provideSharedPreferences();
  }
  
  public static Factory<SharedPreferences> create(AppModule module, Provider<Context> contextProvider) {  
    return new SharedPreferencesFactory(module, contextProvider);
  }
  
  public SharedPreferences provideSharedPreferences() {  
    // With DaggerAppComponent's context provider the context is the application context, so this
    // is the app's default preferences file and not one per activity.
    return Preconditions.checkNotNull(
        module.provideSharedPreferences(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  

}
