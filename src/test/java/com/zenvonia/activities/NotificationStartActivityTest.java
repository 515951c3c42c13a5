/*
 * Checks how NotificationStartActivity handles a tap on a push notification. notificationIntentFor
 * parses a participated push message from JSON and posts it as a ParticipatedEvent on the default
 * EventBus. It then returns the intent wrapped by the first posted notification that has a content
 * intent. One test signs in, creates a poll and turns push on before tapping, then expects
 * PollActivity to open with that poll and no notifications to remain. The other clears the session
 * first and expects SplashActivity instead.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.zenvonia.TestAppApplication;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.model.events.push.ParticipatedEvent;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import de.greenrobot.event.EventBus;
import unnamed.ApiTestSupport;
import unnamed.PrefsHelper;
import unnamed.UserManager;

/** Tapping a push notification opens its poll through NotificationStartActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationStartActivityTest {

    /**
     * Both fields are built per test instance from the application context, so notifications reads
     * the same manager that any handler of the posted event writes to.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));

    private Intent notificationIntentFor(String pollId) {
        // The poll id is pasted into the JSON unescaped, so it must not contain quotes or
        // backslashes, or parsing fails.
        PushMessage message = new Gson().fromJson("{\"aps\":{\"alert\":{\"loc-key\":\"PUSH_MSG_PARTICIPATED\","
                + "\"loc-args\":[\"Lunch\",\"Bob\"]}},\"type\":\"participated\",\"pollId\":\"" + pollId + "\"}", PushMessage.class);
        // Nothing is awaited after posting: the loop below reads the notifications right away, so
        // the notifications must already be posted when post returns.
        EventBus.getDefault().post(new ParticipatedEvent(message));
        // The poll's group summary has no content intent; the event's own notification has.
        for (Notification notification : notifications.getAllNotifications()) {
            if (notification.contentIntent != null) {
                return shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        // Reached when no posted notification carries a content intent, for example when nothing
        // was posted at all.
        throw new AssertionError("no notification to tap");
    }

    @Test
    public void notificationOpensItsPollAndIsCancelled() throws Exception {
        String token = ApiTestSupport.signIn(TestAppApplication.server(), "notified@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Lunch", "A");
        // commit writes the preference before returning, so push is on before the event is posted
        // below.
        PrefsHelper.getEditor(ctx).putBoolean("com.zenvonia.prefs.settings.notification.push", true).commit();

        Intent tap = notificationIntentFor(poll.id);
        // The tap intent must target NotificationStartActivity, so the launch below goes through
        // the same entry point as a real tap.
        assertEquals(NotificationStartActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(NotificationStartActivity.class, tap).setup();

        Intent opened = ApiTestSupport.awaitStarted(PollActivity.class);
        assertEquals(poll.id, opened.getStringExtra("extra.poll.id"));
        assertEquals("notification", opened.getStringExtra("extra.poll.source"));
        // Zero means every notification was cancelled, the group summary included, not only the
        // tapped one.
        assertEquals(0, notifications.getAllNotifications().size());
    }

    @Test
    public void notificationWhileLoggedOutGoesBackToTheStart() throws Exception {
        // No poll is created for the id used below; the test expects routing to SplashActivity and
        // the session to stay cleared.
        UserManager.getInstance().clearSession();
        Intent tap = notificationIntentFor("pushpollid000002");
        Robolectric.buildActivity(NotificationStartActivity.class, tap).setup();
        assertNotNull(ApiTestSupport.awaitStarted(SplashActivity.class));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
