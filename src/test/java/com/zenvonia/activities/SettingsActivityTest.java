/*
 * Drives SettingsActivity for a signed-in user. start builds the activity and idles the main
 * looper, and click does the same after a click, so fragment transactions have committed before
 * the fragment in R.id.container is checked. The tests check that rows replace the container with
 * their fragment and that back returns, and that the premium row shows only once the user has
 * active premium info. They also check that confirming clear cache logs out, starts
 * SplashActivity, and deletes the user's database and cached files.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.google.gson.Gson;
import com.zenvonia.TestAppApplication;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.PremiumInfo;
import com.zenvonia.fragments.settings.NotificationSettingsFragment;
import com.zenvonia.fragments.settings.profile.EditProfileFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;
import unnamed.PremiumFragment;
import unnamed.UserManager;

/** The settings screen: its rows open their screens, the premium row, and clear cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static SettingsActivity start() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(SettingsActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the shown one of SimpleDialogFragment's two positive buttons. */
    public static void clickPositive(DialogFragment dialog) {
        // getDialog returns a dialog only once the fragment has been shown, so this must run after
        // the click that opens it.
        View root = dialog.getDialog().getWindow().getDecorView();
        View horizontal = root.findViewById(R.id.bu_sd_positive_horizontal);
        (horizontal.isShown() ? horizontal : root.findViewById(R.id.bu_sd_positive_vertical)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsOpenTheirScreensAndBackReturns() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "settings-rows@example.com");
        SettingsActivity activity = start();

        click(activity, R.id.rl_st_edit_profile);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EditProfileFragment);
        // Back pops the edit-profile fragment, so the notifications row is clicked from the list
        // screen.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.rl_st_notifications);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotificationSettingsFragment);
    }

    @Test
    public void premiumRowShowsOnlyForAnActiveMandator() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "settings-premium@example.com");
        // With no premium info, the premium row must be GONE.
        assertEquals(View.GONE, start().findViewById(R.id.rl_st_premium_doodle).getVisibility());

        // Gson fills PremiumInfo from the JSON with an "active" object; a second activity is then
        // started so the row is checked against the changed user.
        UserManager.getInstance().getUser().setPremiumInfo(
                new Gson().fromJson("{\"active\":{\"id\":7,\"domain\":\"demo\"}}", PremiumInfo.class));
        SettingsActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_st_premium_doodle).getVisibility());
        click(activity, R.id.rl_st_premium_doodle);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PremiumFragment);
    }

    @Test
    public void clearCacheLogsOutAndDeletesTheDatabasesAndCachedFiles() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "settings-cache@example.com");
        // The database name ends in the user id and must exist after sign-in, so the later check
        // that it no longer exists means something.
        File db = ctx.getDatabasePath("doodle_db_" + UserManager.getInstance().getUserId());
        assertTrue(db.exists());
        File cached = new File(ctx.getCacheDir(), "cached.png");
        // Opening and closing the stream is enough to create an empty file in the cache directory.
        new FileOutputStream(cached).close();
        SettingsActivity activity = start();

        click(activity, R.id.rl_st_clear_cache);
        // The confirmation dialog is looked up by its tag and then confirmed with its positive
        // button.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog.clear.cache");
        clickPositive(dialog);
        // Clearing finishes after the click returns, so the test waits until an activity start is
        // queued. peek leaves it in place for getNextStartedActivity below.
        ApiTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Both the user's database and the file written into the cache directory must be gone.
        assertFalse(db.exists());
        assertFalse(cached.exists());
    }
}
