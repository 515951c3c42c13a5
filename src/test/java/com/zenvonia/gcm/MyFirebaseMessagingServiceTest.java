/*
 * Feeds push payloads straight into MyFirebaseMessagingService and watches what comes out: events
 * posted on the default EventBus and notifications recorded by the notification manager's shadow.
 * The test object registers itself on the bus and collects every PushEvent in onEvent. receive
 * builds a fresh service and hands it a message whose apnsPayload data holds JSON made by payload.
 * The tests check four things: each known type maps to its event class and notification text;
 * unknown types, bad JSON and a message without that key post nothing; turning push off suppresses
 * notifications but not events; and a push received while MainActivity is open reloads the poll.
 */
package com.zenvonia.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.zenvonia.model.events.push.CommentedEvent;
import com.zenvonia.model.events.push.EditedEvent;
import com.zenvonia.model.events.push.InvitationEvent;
import com.zenvonia.model.events.push.InvitationRemovedEvent;
import com.zenvonia.model.events.push.ParticipatedEvent;
import com.zenvonia.model.events.push.PushEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import de.greenrobot.event.EventBus;

/** Push messages handed to the messaging service: their payload's type picks the event, which becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every notification posted through the application's NotificationManager,
     * so tests count and inspect them.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * Filled by onEvent in posting order, so the last entry is the newest event.
     */
    private final List<PushEvent> events = new ArrayList<>();

    /**
     * greenrobot EventBus delivers to public methods named onEvent by parameter type, so this
     * receives every PushEvent subclass once the object is registered.
     */
    public void onEvent(PushEvent event) {
        events.add(event);
    }

    private void receive(String payload) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Each call builds a new service, and only the apnsPayload data entry carries the JSON.
        service.onMessageReceived(new RemoteMessage.Builder("sender@gcm").addData("apnsPayload", payload).build());
    }

    /**
     * Builds the JSON the service parses: an aps block with badge, loc-key and loc-args, the type,
     * and a fixed pollId, timestamp and commentId. Arguments are quoted but not escaped, so they
     * must not contain quotes or backslashes.
     */
    private static String payload(String type, String locKey, String... args) {
        StringBuilder list = new StringBuilder();
        for (String arg : args) {
            // The comma goes before every argument but the first, so ("Lunch","Bob") becomes
            // "Lunch","Bob" and no arguments leave an empty list.
            list.append(list.length() == 0 ? "" : ",").append('"').append(arg).append('"');
        }
        return "{\"aps\":{\"badge\":1,\"alert\":{\"loc-key\":\"" + locKey + "\",\"loc-args\":[" + list + "]}},"
                + "\"type\":\"" + type + "\",\"pollId\":\"pushpollid000001\",\"timestamp\":1700000000000,\"commentId\":7}";
    }

    @Test
    public void eachPushTypePostsItsEventAndANotificationWithItsText() {
        EventBus.getDefault().register(this);
        // Each case holds the type, the loc-key, the expected event class, a text one notification
        // must contain, and the loc-args.
        Object[][] cases = {
                {"participated", "PUSH_MSG_PARTICIPATED", ParticipatedEvent.class, "Lunch", new String[]{"Lunch", "Bob"}},
                {"invitation", "PUSH_MSG_INVITATION", InvitationEvent.class, "ann@example.com invited you to Lunch",
                        new String[]{"Lunch", "ann@example.com", "Ann"}},
                {"invitation_removed", "PUSH_MSG_INVITATION_REMOVED", InvitationRemovedEvent.class,
                        "Ann removed your invitation to Lunch", new String[]{"Lunch", "ann@example.com", "Ann"}},
                {"commented", "PUSH_MSG_COMMENT", CommentedEvent.class, "Bob commented: Hi there",
                        new String[]{"Bob", "Lunch", "Hi there"}},
                {"poll_edited", "PUSH_MSG_POLL_EDITED", EditedEvent.class, "Lunch was edited",
                        new String[]{"Lunch", "new dates", "Lunch"}},
                // Without the third argument the text still shows, with "-" for what is missing.
                {"invitation", "PUSH_MSG_INVITATION", InvitationEvent.class, "bob@example.com invited you to Dinner",
                        new String[]{"Dinner", "bob@example.com"}},
                {"invitation_removed", "PUSH_MSG_INVITATION_REMOVED", InvitationRemovedEvent.class,
                        "- removed your invitation to Dinner", new String[]{"Dinner", "bob@example.com"}},
                {"poll_edited", "PUSH_MSG_POLL_EDITED", EditedEvent.class, "Dinner was edited",
                        new String[]{"Dinner", "new dates"}},
        };
        for (Object[] c : cases) {
            // The count is taken first because notifications pile up across cases, and only growth
            // shows this case posted one.
            int before = notifications.getAllNotifications().size();
            receive(payload((String) c[0], (String) c[1], (String[]) c[4]));

            // Events arrive synchronously, so the newest collected event belongs to the message
            // just received.
            PushEvent event = events.get(events.size() - 1);
            assertEquals(c[2], event.getClass());
            assertEquals("pushpollid000001", event.getPushMessage().pollId);
            assertTrue("no notification for " + c[0], notifications.getAllNotifications().size() > before);
            boolean found = false;
            // All notifications are searched for the text, not just the newest, since earlier
            // cases' notifications are still there.
            for (Notification n : notifications.getAllNotifications()) {
                found |= String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains((String) c[3]);
            }
            assertTrue("no notification text \"" + c[3] + "\" for " + c[0], found);
        }
        // Exactly one event per case, so no message posted twice.
        assertEquals(cases.length, events.size());
    }

    @Test
    public void unknownTypesMalformedPayloadsAndDisabledPushPostNothing() {
        EventBus.getDefault().register(this);
        // poll_closed is not one of the mapped types, so no event should follow.
        receive(payload("poll_closed", "PUSH_MSG_POLL_CLOSED", "Lunch", "x"));
        // Unparseable JSON must be dropped without an event or an exception.
        receive("{not json");
        // A message without an apnsPayload entry is ignored too.
        service().onMessageReceived(new RemoteMessage.Builder("sender@gcm").addData("other", "x").build());
        assertEquals(0, events.size());

        // A known type arrives as an event, but with push switched off in the settings no notification shows.
        unnamed.PrefsHelper.getEditor(ctx).putBoolean("com.zenvonia.prefs.settings.notification.push", false).commit();
        receive(payload("participated", "PUSH_MSG_PARTICIPATED", "Lunch", "Bob"));
        assertEquals(1, events.size());
        // Zero also confirms the three ignored messages above posted no notifications.
        assertEquals(0, notifications.getAllNotifications().size());
    }

    /**
     * Same setup as in receive, for sending a message built by hand.
     */
    private static MyFirebaseMessagingService service() {
        return Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @Test
    public void pushWhileTheDashboardIsOpenReloadsThatPoll() throws Exception {
        String token = unnamed.ApiTestSupport.signInAsApp(com.zenvonia.TestAppApplication.server(), "push-refresh@example.com");
        com.zenvonia.api.v2.model.Poll poll = unnamed.ApiTestSupport.createPoll(ctx, token,
                com.zenvonia.models.enums.LevelsType.YESNO, "Lunch", "Fri");
        // The set-up MainActivity stays open as the dashboard while the push arrives.
        Robolectric.buildActivity(com.zenvonia.activities.MainActivity.class).setup();

        // Bob votes on the web; the server pushes the news.
        assertEquals(200, unnamed.ApiTestSupport.httpSend("POST", "/v2.0/polls/" + poll.id + "/participants",
                "{\"name\":\"Bob\",\"optionsHash\":\"" + poll.optionsHash + "\",\"preferences\":[1]}"));
        // The fixed poll id in the payload is swapped for the created poll's id, so the push
        // points at that poll.
        receive(payload("participated", "PUSH_MSG_PARTICIPATED", "Lunch", "Bob").replace("pushpollid000001", poll.id));

        // The local poll can only gain its one participant by reloading from the server after the
        // push.
        unnamed.ApiTestSupport.await(() -> unnamed.PollManager.getInstance().getPoll(poll.id).participants.size() == 1);
    }
}
