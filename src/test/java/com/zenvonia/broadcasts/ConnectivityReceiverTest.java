/*
 * Checks that a connectivity broadcast makes the dashboard reload its polls. MainActivity is set
 * up and left to do its first load, then a poll is created directly through the poll service, so
 * only the server knows it. A broadcast marked as no connectivity must not bring the poll in,
 * while a plain CONNECTIVITY_ACTION broadcast must.
 */
package com.zenvonia.broadcasts;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.MainActivity;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;
import unnamed.DoodleApi;
import unnamed.PollManager;

/** The system's connectivity broadcast reaches the dashboard through the receiver's bus; a reconnect reloads the polls. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Alternates idling the main looper with 20 ms sleeps until the time is up, so work finishing
     * on other threads can post back. With 1000 ms that gives about fifty rounds.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void reconnectReloadsTheDashboardsPollsAndDisconnectDoesNot() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "connectivity@example.com");
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(1000); // the dashboard's own first load

        // A poll made elsewhere (another device): known to the server only.
        AtomicReference<Object> created = new AtomicReference<>();
        DoodleApi.getInstance().getPollService().createPoll(ctx, token,
                ApiTestSupport.newPoll(LevelsType.YESNO, "From the laptop", "A"), ApiTestSupport.callback(created));
        // Waits for the callback to store the created poll and takes its id.
        final String id = ((Poll) ApiTestSupport.await(created)).id;

        // EXTRA_NO_CONNECTIVITY set to true marks a disconnect; after a second of idling, the poll
        // must still be unknown locally.
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idleFor(1000);
        assertFalse(PollManager.getInstance().hasPoll(id));

        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A broadcast without that extra counts as a reconnect, and the reload must bring the new
        // poll into PollManager.
        ApiTestSupport.await(() -> PollManager.getInstance().hasPoll(id));
    }
}
