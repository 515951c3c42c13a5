/*
 * Creates a ThemeBackground by passing the context and ThemeRepository from its providers to
 * ThemeModule.createThemeBackground. Nothing is cached here, and DaggerAppComponent does not wrap
 * this factory, so each get yields a new ThemeBackground over the shared repository. A null from
 * the module throws NullPointerException.
 */
package unnamed;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ThemeBackgroundFactory implements Factory<ThemeBackground> {
  private final ThemeModule module;
  private final Provider<Context> contextProvider;
  private final Provider<ThemeRepository> themeRepoProvider;
  
  public ThemeBackgroundFactory(ThemeModule module, Provider<Context> contextProvider, Provider<ThemeRepository> themeRepoProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert themeRepoProvider != null;
    this.themeRepoProvider = themeRepoProvider;
  }
  
  @Override
  public ThemeBackground get() {  
    return provideThemeBackground();
  }
  
  public static Factory<ThemeBackground> create(ThemeModule module, Provider<Context> contextProvider, Provider<ThemeRepository> themeRepoProvider) {  
    return new ThemeBackgroundFactory(module, contextProvider, themeRepoProvider);
  }
  
  public ThemeBackground provideThemeBackground() {  
    // Both providers are asked on every get, but DaggerAppComponent's providers give back the same
    // context and repository each time.
    return Preconditions.checkNotNull(
        module.createThemeBackground(contextProvider.get(), themeRepoProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  

}
