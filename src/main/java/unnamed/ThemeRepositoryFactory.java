/*
 * Dagger factory that builds a ThemeRepository from a DbHelper and a ThemeApi taken from their
 * providers, through ServiceModule.provideThemeRepository.
 */
package unnamed;

import com.zenvonia.logic.db.DbHelper;
import com.zenvonia.retrofit.services.ThemeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ThemeRepositoryFactory implements Factory<ThemeRepository> {
  private final ServiceModule module;
  private final Provider<DbHelper> dbHelperProvider;
  private final Provider<ThemeApi> themeApiProvider;

  public ThemeRepositoryFactory(
      ServiceModule module,
      Provider<DbHelper> dbHelperProvider,
      Provider<ThemeApi> themeApiProvider) {
    // The null checks run only with Java assertions enabled.
    assert module != null;
    this.module = module;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
    assert themeApiProvider != null;
    this.themeApiProvider = themeApiProvider;
  }

  @Override
  public ThemeRepository get() {
    return newThemeRepository();
  }

  public ThemeRepository newThemeRepository() {
    // Both providers are asked on every get(), DbHelper first, and a null result from the module
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideThemeRepository(dbHelperProvider.get(), themeApiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut equal to calling the constructor; it returns the instance typed as Factory.
   */
  public static Factory<ThemeRepository> create(
      ServiceModule module,
      Provider<DbHelper> dbHelperProvider,
      Provider<ThemeApi> themeApiProvider) {
    return new ThemeRepositoryFactory(module, dbHelperProvider, themeApiProvider);
  }
}
