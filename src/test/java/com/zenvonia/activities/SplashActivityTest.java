/*
 * Checks where SplashActivity sends the user once its delay is over: to onboarding on a first
 * start, to sign-in once onboarding has been seen and to MainActivity when a user is signed in. It
 * also checks that a cached forced-update status shows a blocking dialog instead of any route. The
 * routing tests move the main looper's clock to one millisecond before the delay ends and assert
 * that nothing has started. They then advance that last millisecond and take the intent that was
 * started. Preferences written before the activity is built are what choose the route.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.zenvonia.TestAppApplication;
import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;
import unnamed.PrefsHelper;
import unnamed.SessionManager;

/** The splash screen's routing after its 500 ms delay, and the forced-update block. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent routeAfterDelay() {
        // A plain intent, so no logout reason is passed on.
        return routeAfterDelay(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    private static Intent routeAfterDelay(Intent start) {
        // The start time is read before setup, and the idle span is recomputed after it, so time
        // spent in setup is not counted twice; if setup took 3 ms, the looper idles 496 ms and
        // reaches resumed + 499.
        long resumed = SystemClock.uptimeMillis();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(resumed + 499 - SystemClock.uptimeMillis()));
        assertNull("nothing before 500 ms", shadowOf(activity).peekNextStartedActivity());
        // The last millisecond reaches resumed + 500, the moment the delayed route must fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartGoesToOnboarding() {
        Intent next = routeAfterDelay();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void seenOnboardingGoesToSignInAndSignedInUserToMain() throws Exception {
        // Marking onboarding as seen makes the splash skip OnboardingActivity.
        PrefsHelper.getEditor(RuntimeEnvironment.getApplication())
                .putBoolean("com.zenvonia.prefs.first.start.onboarding", true).commit();
        // As after a forced logout: the reason goes on to the sign-in screen.
        Intent next = routeAfterDelay(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("extra.logout.reason", SessionManager.LogoutReason.TOKEN_EXPIRED.getCode()));
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the splash from the task, so going back from sign-in
        // cannot return to it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(SessionManager.LogoutReason.TOKEN_EXPIRED.getCode(), next.getIntExtra("extra.logout.reason", 0));

        // After this sign-in a session exists, so the second run routes to MainActivity with the
        // clipboard flag set.
        ApiTestSupport.signIn(TestAppApplication.server(), "splash-main@example.com");
        next = routeAfterDelay();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra.load.clipboard", false));
    }

    @Test
    public void cachedForceStatusBlocksTheSplashUntilTheStoreIsOpened() {
        // A cached minimum version this high, together with a store URL, is what the test expects
        // to force the update.
        PrefsHelper.getEditor(RuntimeEnvironment.getApplication())
                .putLong("com.zenvonia.prefs.update.status.minimum.allowed.version", 100000L)
                .putString("com.zenvonia.prefs.update.status.store.url", "https://store.example/app").commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds is well past the 500 ms route delay, so the missing intent below shows that
        // routing was held back, not merely not yet due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        SimpleDialogFragment dialog = (SimpleDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog_blacklist_FORCE");
        assertNotNull(dialog);
        assertNull("no route while an update is forced", shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.update_force_header),
                ((TextView) dialog.getView().findViewById(R.id.tv_sd_title)).getText().toString());
        // The put-off button must be gone, since a forced update offers no later option.
        View later = dialog.getView().findViewById(R.id.bu_sd_negative_hozirontal);
        assertEquals("a forced update cannot be put off", View.GONE, later.getVisibility());

        View store = dialog.getView().findViewById(R.id.bu_sd_positive_horizontal);
        if (store.getVisibility() != View.VISIBLE) {
            store = dialog.getView().findViewById(R.id.bu_sd_positive_vertical);
        }
        // Opening the store also finishes the splash, so the app cannot be used past the dialog.
        store.performClick();
        assertTrue(activity.isFinishing());
    }
}
