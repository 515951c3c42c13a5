/*
 * Tests the about screen inside MainActivity. openAbout selects the About item in the navigation
 * drawer, and tap() clicks a view by id a given number of times, idling the looper after each
 * click. The first test follows the licenses and privacy rows to their screens. The other two need
 * seven taps on the address or the version text and assert that nothing happens after six. Shared
 * preferences, and for the log a failed request made earlier in the same test, carry the state
 * that the taps act on.
 */
package com.zenvonia.fragments.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.LegalDetailsActivity;
import com.zenvonia.activities.LicensesActivity;
import com.zenvonia.activities.MainActivity;
import com.zenvonia.android.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiTestSupport;
import unnamed.DoodleApi;
import unnamed.PrefsHelper;
import unnamed.UserManager;

/** The about screen: licenses and legal links, and the hidden taps on the address and the version. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The drawer's About item, as the user opens it. */
    private static MainActivity openAbout() {
        // setup() takes the activity through create, start and resume, so the drawer menu exists
        // before performIdentifierAction.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nv_main)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps with the looper idled in between, as ButterKnife's debounced clicks need. */
    private static void tap(MainActivity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void licensesAndPrivacyPolicyOpenTheirScreens() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "about-links@example.com");
        MainActivity activity = openAbout();

        tap(activity, R.id.tr_ab_licenses, 1);
        assertEquals(LicensesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, R.id.tr_ab_privacy, 1);
        Intent legal = shadowOf(activity).getNextStartedActivity();
        assertEquals(LegalDetailsActivity.class.getName(), legal.getComponent().getClassName());
        // The privacy row must pass the policy URL from resources as extra.url.
        assertEquals(activity.getString(R.string.url_privacy_policy), legal.getStringExtra("extra.url"));
    }

    @Test
    public void sevenTapsOnTheAddressShowTheHintsAgain() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "about-hints@example.com");
        // Both hint flags are set to shown first, so that clearing them can be seen.
        PrefsHelper.getPrefs(ctx).edit()
                .putBoolean("com.zenvonia.prefs.orange.hint.dashboard.fab.get.started.shown", true)
                .putBoolean("com.zenvonia.prefs.orange.hint.wizard.calendar.add.times.shown", true).apply();
        MainActivity activity = openAbout();

        tap(activity, R.id.tv_ab_doodle_address, 6);
        // After six taps the flag is still true; the seventh tap clears both flags.
        assertTrue(PrefsHelper.getPrefs(ctx).getBoolean("com.zenvonia.prefs.orange.hint.dashboard.fab.get.started.shown", false));
        tap(activity, R.id.tv_ab_doodle_address, 1);
        // The read's default of true means a removed key would also fail this assertion, so the
        // flags must be stored as false.
        assertFalse(PrefsHelper.getPrefs(ctx).getBoolean("com.zenvonia.prefs.orange.hint.dashboard.fab.get.started.shown", true));
        assertFalse(PrefsHelper.getPrefs(ctx).getBoolean("com.zenvonia.prefs.orange.hint.wizard.calendar.add.times.shown", true));
    }

    @Test
    public void sevenTapsOnTheVersionShowTheServerErrorLog() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "about-log@example.com");
        // A failed request is written to the server error log.
        AtomicReference<Object> failed = new AtomicReference<>();
        // Loading an unknown id fails, and that failure is what the log dialog later has to show.
        DoodleApi.getInstance().getPollService().loadPollById(ctx, token, "nosuchpoll000000", null, null,
                ApiTestSupport.callback(failed));
        ApiTestSupport.await(failed);
        MainActivity activity = openAbout();

        tap(activity, R.id.tv_ab_version, 6);
        // Six taps must not show a dialog yet.
        assertEquals(null, ShadowDialog.getLatestDialog());
        tap(activity, R.id.tv_ab_version, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog text must contain the id of the failed request.
        assertTrue(((TextView) dialog.findViewById(R.id.text)).getText().toString().contains("nosuchpoll000000"));
    }
}
