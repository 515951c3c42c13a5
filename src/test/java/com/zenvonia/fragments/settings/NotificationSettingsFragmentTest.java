/*
 * Checks that the notification-channel switches save to the server and never leave every channel
 * off, while vibration stays a local preference. The test signs in, opens settings, taps the
 * notifications row and waits for the screen's own user load. Clicking the e-mail row then flips
 * push on. The saved channels are read back with a fresh fetchUser, and the vibration row's click
 * is read from the stored preferences.
 */
package com.zenvonia.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.SettingsActivity;
import com.zenvonia.android.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiTestSupport;
import unnamed.PrefsHelper;
import unnamed.UserManager;
import unnamed.UserRequestManager;

/** Notification settings: the channels saved on the server (never none), the push options kept locally. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsFragmentTest {

    @Test
    public void turningEmailOffSwitchesPushOnAndSavesThatChannel() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "channels@example.com");
        Object signedIn = UserManager.getInstance().getUser();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.rl_st_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CompoundButton email = (CompoundButton) activity.findViewById(R.id.sw_se_email);
        CompoundButton push = (CompoundButton) activity.findViewById(R.id.sw_se_push);
        // The server's channels (a new account: e-mail only) replace the defaults. The stored ones
        // show the same, so wait for the screen's user load itself (it saves a new User), which
        // would otherwise land after the click and put the old channels back.
        ApiTestSupport.await(() -> UserManager.getInstance().getUser() != signedIn && email.isChecked() && !push.isChecked());

        activity.findViewById(R.id.rl_se_email).performClick();
        // E-mail was the only channel, so turning it off switches push on at once, before the
        // server has answered.
        assertTrue(push.isChecked());
        // The test waits until the e-mail switch is enabled again before checking it and asking
        // the server for the saved channels.
        ApiTestSupport.await(email::isEnabled);
        assertFalse(email.isChecked());
        AtomicReference<Object> fetched = new AtomicReference<>();
        UserRequestManager.getInstance().fetchUser(token, ApiTestSupport.userCallback(fetched));
        // The callback stores Boolean.TRUE on success, and UserManager then holds the refreshed
        // user.
        assertEquals(Boolean.TRUE, ApiTestSupport.await(fetched));
        assertEquals("[PUSH]", String.valueOf(UserManager.getInstance().getUser().notificationChannels));

        activity.findViewById(R.id.rl_se_push_vibration).performClick();
        // The preference is read with a default of true, so false proves the click wrote it.
        assertFalse(PrefsHelper.getPrefs(activity).getBoolean("com.zenvonia.prefs.settings.notification.vibration", true));
    }
}
