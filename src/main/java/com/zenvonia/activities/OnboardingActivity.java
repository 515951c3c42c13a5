/*
 * Hosts the onboarding pager and keeps its page across recreation. onCreate reuses the pager
 * fragment that the fragment manager restored under its class-name tag, or adds a new one to the
 * container. It then builds the presenter around that fragment with the page index read from the
 * saved state. onSaveInstanceState writes the presenter's current page under the same key, so a
 * recreated activity resumes on that page.
 */
package com.zenvonia.activities;

import android.os.Bundle;

import com.zenvonia.android.R;
import com.zenvonia.fragments.onboarding.ObPagerFragment;

import unnamed.BaseActivity;
import android.support.v4.app.FragmentTransaction;
import unnamed.OnboardingPresenterImpl;

public class OnboardingActivity extends BaseActivity {

    private static final String INSTANCE_STATE_PAGE = "instance.state.page";
    protected OnboardingPresenterImpl presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);

        // Looking up the class-name tag first prevents adding a second pager after a configuration
        // change, because the fragment manager re-adds the earlier fragment on its own.
        ObPagerFragment fragment = (ObPagerFragment) getSupportFragmentManager().findFragmentByTag(ObPagerFragment.class.getName());
        if (fragment == null) {
            fragment = ObPagerFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment, ObPagerFragment.class.getName());
            transaction.commit();
        }

        // get current page
        int page = 0;
        // The page stays 0 on a fresh start and when the bundle lacks the key.
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt(INSTANCE_STATE_PAGE, 0);
        }

        this.presenter = new OnboardingPresenterImpl(
                fragment,
                getApplicationContext(),
                getString(R.string.firebase_user_property_ab_onboarding_login),
                page);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INSTANCE_STATE_PAGE, presenter.getCurrentPage());
    }
}
