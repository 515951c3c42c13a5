/*
 * Tests push-token registration. A token refresh in MyInstanceIDListenerService must start
 * RegistrationIntentService. Once that service runs, it marks the token as sent in the shared
 * prefs and stores the token. The dashboard activity starts the service only while that flag is
 * false. Robolectric records started services instead of running them, so the first test takes the
 * queued intent and runs the service by hand.
 */
package com.zenvonia.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenvonia.TestAppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;
import unnamed.PrefsHelper;

/** A new push token is sent to the server by RegistrationIntentService, which records that in the prefs. */
@RunWith(RobolectricTestRunner.class)
public class MyInstanceIDListenerServiceTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void tokenRefreshRegistersTheTokenWithTheServer() throws Exception {
        ApiTestSupport.signIn(TestAppApplication.server(), "push-token@example.com");
        final SharedPreferences prefs = PrefsHelper.getPrefs(ctx);
        // The flag must start false, so the later wait proves that the service set it rather than
        // an earlier test.
        assertFalse(prefs.getBoolean("com.zenvonia.prefs.gcm.sent.token.to.server", false));

        // onTokenRefresh only starts a service, and Robolectric queues that intent, so nothing has
        // been sent to the server yet.
        Robolectric.setupService(MyInstanceIDListenerService.class).onTokenRefresh();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());

        // Runs the intent service on the test thread with the captured intent. The prefs flag can
        // be written later from a callback, so the next line polls for it instead of asserting at
        // once.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().get().onHandleIntent(started);
        ApiTestSupport.await(() -> prefs.getBoolean("com.zenvonia.prefs.gcm.sent.token.to.server", false));
        // The stored device token must equal the one Firebase reports at this moment.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getString("com.zenvonia.prefs.gcm.device.token", null));
    }

    @Test
    public void dashboardStartsTheRegistrationOnlyUntilTheTokenIsSent() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "push-dashboard@example.com");
        // setup() drives create, start and resume, and the dashboard checks the sent flag during
        // that sequence.
        Robolectric.buildActivity(com.zenvonia.activities.MainActivity.class).setup();
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // commit() writes synchronously, so the second activity built below already reads true.
        PrefsHelper.getEditor(ctx).putBoolean("com.zenvonia.prefs.gcm.sent.token.to.server", true).commit();
        Robolectric.buildActivity(com.zenvonia.activities.MainActivity.class).setup();
        // The first intent was taken off the queue above, so null here means the second dashboard
        // started no service at all.
        org.junit.Assert.assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
