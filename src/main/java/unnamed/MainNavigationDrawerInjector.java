/*
 * Fills MainNavigationDrawerActivity.headerImageLoader with a ThemeBackground from the given
 * provider and rejects a null activity with NullPointerException. ActivityComponentImpl passes an
 * uncached provider, so each injection gets a new ThemeBackground.
 */
package unnamed;

import com.zenvonia.activities.MainNavigationDrawerActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainNavigationDrawerInjector implements MembersInjector<MainNavigationDrawerActivity> {
	public MainNavigationDrawerInjector(Provider<ThemeBackground> themeBackgroundProvider) {
		assert themeBackgroundProvider != null;
		this.themeBackgroundProvider = themeBackgroundProvider;
	}

	@Override
	public void injectMembers(MainNavigationDrawerActivity instance) {  
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.headerImageLoader = themeBackgroundProvider.get();
	}

	public static MembersInjector<MainNavigationDrawerActivity> create(Provider<ThemeBackground> themeBackgroundProvider) {
		return new MainNavigationDrawerInjector(themeBackgroundProvider);
	}

	private final Provider<ThemeBackground> themeBackgroundProvider;
}
