/*
 * Exercises the dashboard's poll list inside the main activity against the test server and the
 * local draft store. Each test signs in, seeds data (a poll on the server, a draft in the
 * database, or nothing), starts the main activity and waits for the expected title. It then acts
 * through the long-press sheet helpers shared from the main activity's test or through dashboard
 * buttons and the refresh listener. Results are checked both in the view tree and at the source:
 * the poll service, the draft database or the latest toast.
 */
package com.zenvonia.fragments.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.MainActivity;
import com.zenvonia.activities.MainActivityTest;
import com.zenvonia.activities.PollActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.Polls;
import com.zenvonia.models.enums.LevelsType;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiTestSupport;
import unnamed.DoodleApi;
import unnamed.PollDbHelper;
import unnamed.PollManager;

/** The poll list: archive toggle, example poll, per-poll notifications, drafts and pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Starts the main activity and, when a title is given, waits with the looper ticking until
     * that title is drawn. Passing null skips the wait for cases where the list is expected to be
     * empty.
     */
    private MainActivity start(String title) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (title != null) {
            View root = activity.getWindow().getDecorView();
            ApiTestSupport.awaitTicking(() -> ApiTestSupport.findText(root, title) != null);
        }
        return activity;
    }

    private static View root(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void archivedPollLeavesTheListUntilTheArchivedViewIsShown() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "dash-archive@example.com");
        ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Summer trip", "June", "July");
        MainActivity activity = start("Summer trip");

        MainActivityTest.longPressCard(root(activity), "Summer trip");
        MainActivityTest.clickRow(MainActivityTest.sheet(activity), activity.getString(R.string.poll_menu_archive));
        // Archiving removes the card from the recycler with no wait in between, and with no other
        // active polls the all-archived view becomes visible.
        assertNull(ApiTestSupport.findText(activity.findViewById(R.id.rv_db_polls), "Summer trip"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_db_all_archived).getVisibility());

        // Tapping the show-archived row brings the archived poll back into the same recycler once
        // the looper has run.
        activity.findViewById(R.id.rl_db_show_archived).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ApiTestSupport.findText(activity.findViewById(R.id.rv_db_polls), "Summer trip"));
    }

    @Test
    public void disablingNotificationsFromTheSheetReachesTheServer() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "dash-notify@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Choir practice", "Mon", "Tue");
        // A newly created poll starts with notifications on, so the false read at the end proves
        // the sheet changed it.
        assertTrue(poll.isAmINotified());
        MainActivity activity = start("Choir practice");

        MainActivityTest.longPressCard(root(activity), "Choir practice");
        MainActivityTest.clickRow(MainActivityTest.sheet(activity), activity.getString(R.string.disable_notifications));
        // The toast is the only UI sign that the request finished, so the test waits for its text
        // before asking the server.
        ApiTestSupport.await(() -> activity.getString(R.string.notification_disabled).equals(ShadowToast.getTextOfLatestToast()));

        AtomicReference<Object> fetched = new AtomicReference<>();
        // The poll is reloaded through the app's own service with the admin key; the callback
        // stores the result in the reference, and await blocks until it is set.
        DoodleApi.getInstance().getPollService().loadPollById(ctx, token, poll.id, poll.adminKey, null,
                ApiTestSupport.callback(fetched));
        assertFalse(((Poll) ApiTestSupport.await(fetched)).isAmINotified());
    }

    @Test
    public void examplePollIsCreatedOnTheServerAndOpened() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "dash-example@example.com");
        MainActivity activity = start(null);
        // With no polls, the empty-state view holding the example button must appear before the
        // button can be clicked.
        ApiTestSupport.awaitTicking(() -> activity.findViewById(R.id.nsv_db_no_polls).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btn_db_example_poll).performClick();
        // Creating the example poll is asynchronous, so the test waits until an activity start has
        // been recorded before taking it.
        ApiTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PollActivity.class.getName(), started.getComponent().getClassName());

        AtomicReference<Object> list = new AtomicReference<>();
        DoodleApi.getInstance().getPollService().loadPolls(ctx, token, false, ApiTestSupport.callback(list));
        Polls polls = (Polls) ApiTestSupport.await(list);
        // The server list must hold only the example poll, titled from the app's string resource
        // and carrying three options.
        assertEquals(1, polls.polls.size());
        assertEquals(activity.getString(R.string.example_poll_title), polls.polls.get(0).title);
        assertEquals(3, polls.polls.get(0).options.size());
    }

    @Test
    public void draftIsListedAndDeletedFromItsSheet() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "dash-draft@example.com");
        Poll draft = new Poll();
        draft.title = "Half-written plan";
        // The draft exists only in the local database and has just a title, yet the dashboard must
        // list it by that title.
        PollDbHelper.getInstance().createDraft(draft);
        MainActivity activity = start("Half-written plan");

        MainActivityTest.longPressCard(root(activity), "Half-written plan");
        MainActivityTest.clickRow(MainActivityTest.sheet(activity), activity.getString(R.string.delete));
        // Deleting from the sheet empties the draft store and removes the card without any wait.
        assertTrue(PollDbHelper.getInstance().loadDrafts().isEmpty());
        assertNull(ApiTestSupport.findText(activity.findViewById(R.id.rv_db_polls), "Half-written plan"));
    }

    @Test
    public void pullToRefreshShowsPollsNewOnTheServer() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "dash-pull@example.com");
        ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "First poll", "A", "B");
        MainActivity activity = start("First poll");
        // Made elsewhere: on the server only.
        ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Second poll", "A", "B");
        // Clearing the poll manager's held polls means both titles must come back from the
        // refresh's server load.
        PollManager.getInstance().clearPolls();

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.srl_db_refresh);
        // The swipe gesture is not simulated. Instead, the listener the dashboard registered is
        // read from the layout's private field and invoked directly, which ties the test to that
        // field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The second poll shows the refresh reached the server, and the first poll must still be
        // listed after the reload.
        ApiTestSupport.awaitTicking(() -> ApiTestSupport.findText(root(activity), "Second poll") != null);
        assertNotNull(ApiTestSupport.findText(root(activity), "First poll"));
    }
}
