/*
 * Sets two PollActivity fields: pollLoader gets a ThemeBackground and pollDisplay gets a
 * RecentInvitees, each read from its provider at injection time. A null activity is rejected with
 * NullPointerException before any field is set.
 */
package unnamed;

import com.zenvonia.activities.PollActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PollActivityInjector implements MembersInjector<PollActivity> {
	public PollActivityInjector(Provider<ThemeBackground> themeBackgroundProvider,
			Provider<RecentInvitees> preferencesStoreProvider) {
		assert themeBackgroundProvider != null;
		this.themeBackgroundProvider = themeBackgroundProvider;
		assert preferencesStoreProvider != null;
		this.preferencesStoreProvider = preferencesStoreProvider;
	}

	@Override
	public void injectMembers(PollActivity instance) {  
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		// With the providers DaggerAppComponent passes, pollLoader is new for each injection and
		// pollDisplay is the shared app-wide instance.
		instance.pollLoader = themeBackgroundProvider.get();
		instance.pollDisplay = preferencesStoreProvider.get();
	}

	public static MembersInjector<PollActivity> create(Provider<ThemeBackground> themeBackgroundProvider,
			Provider<RecentInvitees> preferencesStoreProvider) {
		return new PollActivityInjector(themeBackgroundProvider, preferencesStoreProvider);
	}

	private final Provider<ThemeBackground> themeBackgroundProvider;
	private final Provider<RecentInvitees> preferencesStoreProvider;
}
