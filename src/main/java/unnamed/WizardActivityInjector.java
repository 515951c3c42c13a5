/*
 * Sets BaseWizardActivity.wizardPresenter to the RecentInvitees its provider returns and rejects a
 * null activity with NullPointerException. DaggerAppComponent passes its DoubleCheck provider, so
 * every wizard activity gets the same shared instance.
 */
package unnamed;

import com.zenvonia.activities.wizard.BaseWizardActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WizardActivityInjector implements MembersInjector<BaseWizardActivity> {
	public WizardActivityInjector(Provider<RecentInvitees> preferencesStoreProvider) {
		assert preferencesStoreProvider != null;
		this.preferencesStoreProvider = preferencesStoreProvider;
	}

	@Override
	public void injectMembers(BaseWizardActivity instance) {  
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		instance.wizardPresenter = preferencesStoreProvider.get();
	}

	public static MembersInjector<BaseWizardActivity> create(Provider<RecentInvitees> preferencesStoreProvider) {
		return new WizardActivityInjector(preferencesStoreProvider);
	}

	private final Provider<RecentInvitees> preferencesStoreProvider;
}
