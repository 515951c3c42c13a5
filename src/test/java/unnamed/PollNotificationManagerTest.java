/*
 * Drives a comment push through MyFirebaseMessagingService and finds the resulting notification's
 * reply action. It fills the action's RemoteInput the way the system would and fires its
 * PendingIntent. It then polls the server's poll JSON until the reply shows up as the poll's
 * single comment, with the signed-in account as its author.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zenvonia.TestAppApplication;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.gcm.MyFirebaseMessagingService;
import com.zenvonia.models.enums.LevelsType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The inline reply on a comment notification is sent as a comment through the legacy comment loader. */
@RunWith(RobolectricTestRunner.class)
public class PollNotificationManagerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void inlineReplyToACommentNotificationReachesThePollsComments() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "reply@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Lunch", "Fri", "Sat");
        // New accounts get e-mail notifications only; the user switches push on in the settings.
        PrefsHelper.getEditor(ctx).putBoolean("com.zenvonia.prefs.settings.notification.push", true).commit();
        // The payload follows the APNs shape and travels under the "apnsPayload" key. The type
        // "commented" and the pollId point the notification at the poll just created.
        String payload = "{\"aps\":{\"badge\":1,\"alert\":{\"loc-key\":\"PUSH_MSG_COMMENT\",\"loc-args\":[\"Bob\",\"Lunch\",\"Hi there\"]}},"
                + "\"type\":\"commented\",\"pollId\":\"" + poll.id + "\",\"timestamp\":1700000000000,\"commentId\":7}";
        // setupService runs the service through its lifecycle, and the message is then delivered
        // straight to onMessageReceived.
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("sender@gcm").addData("apnsPayload", payload).build());

        Notification.Action reply = null;
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Scans every posted notification; the last action that carries at least one RemoteInput
        // is taken as the reply.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (n.actions == null) continue;
            for (Notification.Action a : n.actions) {
                if (a.getRemoteInputs() != null && a.getRemoteInputs().length > 0) reply = a;
            }
        }
        assertNotNull(reply);

        Intent answer = new Intent();
        Bundle results = new Bundle();
        // The result key is read from the action itself, so the test does not depend on which key
        // the app chose.
        results.putCharSequence(reply.getRemoteInputs()[0].getResultKey(), "See you at noon");
        // addResultsToIntent packs the text where RemoteInput.getResultsFromIntent looks for it on
        // the receiving side.
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), answer, results);
        reply.actionIntent.send(ctx, 0, answer);

        // The reply is posted asynchronously, so this polls until exactly one comment exists.
        ApiTestSupport.await(() -> new JSONObject(ApiTestSupport.httpGet("/v2.0/polls/" + poll.id + "?adminKey=" + poll.adminKey))
                .getJSONArray("comments").length() == 1);
        JSONArray comments = new JSONObject(ApiTestSupport.httpGet("/v2.0/polls/" + poll.id + "?adminKey=" + poll.adminKey))
                .getJSONArray("comments");
        assertEquals("See you at noon", comments.getJSONObject(0).getString("text"));
        // The comment carries the replying account's name, not the sender named in the push
        // payload's loc-args.
        assertEquals("Ann", comments.getJSONObject(0).getString("author"));
    }
}
