package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenvonia.android.R;
import com.zenvonia.model.events.push.ParticipatedEvent;
import com.zenvonia.models.push.PushMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import de.greenrobot.event.EventBus;

/** Push events of one poll: one notification each, under a per-poll summary that counts them. */
@RunWith(RobolectricTestRunner.class)
public class PollNotificationManagerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));

    private static void participated(String pollId, String user) {
        PushMessage message = new Gson().fromJson("{\"aps\":{\"alert\":{\"loc-key\":\"PUSH_MSG_PARTICIPATED\","
                + "\"loc-args\":[\"Lunch\",\"" + user + "\"]}},\"type\":\"participated\",\"pollId\":\"" + pollId + "\"}",
                PushMessage.class);
        EventBus.getDefault().post(new ParticipatedEvent(message));
    }

    private Notification summaryOf(String pollId) {
        for (Notification n : notifications.getAllNotifications()) {
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) != 0 && pollId.equals(n.getGroup())) return n;
        }
        throw new AssertionError("no summary for " + pollId);
    }

    private List<Notification> events() {
        List<Notification> list = new ArrayList<>();
        for (Notification n : notifications.getAllNotifications()) {
            if ((n.flags & Notification.FLAG_GROUP_SUMMARY) == 0) list.add(n);
        }
        return list;
    }

    private static String summaryText(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT));
    }

    @Test
    public void eventsOfAPollShareACountingSummaryAndSwipingOneRecounts() throws Exception {
        participated("groupedpoll00001", "Bob");
        participated("groupedpoll00001", "Cleo");
        participated("otherpoll0000001", "Dan");

        assertEquals(3, events().size());
        assertEquals(2, notifications.getAllNotifications().size() - events().size());
        Notification first = events().get(0);
        assertEquals("groupedpoll00001", first.getGroup());
        assertEquals(ctx.getString(R.string.push_new_notifications, 2), summaryText(summaryOf("groupedpoll00001")));

        // Swiping one of the poll's notifications away sends its delete intent.
        Notification swiped = null;
        for (Notification n : events()) {
            if ("groupedpoll00001".equals(n.getGroup())) swiped = n;
        }
        assertNotNull(swiped.deleteIntent);
        swiped.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PollNotificationManager.getInstance().getNotifications("groupedpoll00001").size());
        assertEquals(ctx.getString(R.string.push_new_notifications, 1), summaryText(summaryOf("groupedpoll00001")));
    }
}
