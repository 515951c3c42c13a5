/*
 * Runs PollActivity against polls created on the test server. open builds the activity with the
 * dashboard source and uses reflection to wait until its loading field turns false, so each test
 * starts after the first load. serverPoll reads the poll back over HTTP with its admin key, so the
 * checks test what the server stores and not only what the screen shows. The tests cover showing
 * the title and options, remove-me followed by undo restoring the same answers, and reopening a
 * closed poll both on the server and in the PollManager cache.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.zenvonia.TestAppApplication;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ApiTestSupport;
import unnamed.DoodleApi;
import unnamed.PollManager;

@RunWith(RobolectricTestRunner.class)
// The stand-in layouts stack every view, so a tall screen lets the option rows below the poll header be laid out.
@Config(qualifiers = "h3000dp")
public class PollActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private PollActivity open(Poll poll) throws Exception {
        final PollActivity activity = Robolectric.buildActivity(PollActivity.class,
                PollActivity.createIntent(ctx, poll.id, PollActivity.PollSource.DASHBOARD)).setup().get();
        // Looking the field up by name ties the test to the name loading; renaming it makes the
        // lookup throw NoSuchFieldException.
        java.lang.reflect.Field loading = PollActivity.class.getDeclaredField("loading");
        // setAccessible lets the read below work whatever access modifier the field has.
        loading.setAccessible(true);
        // The lambda reads the field each time it is evaluated, rather than capturing one value.
        ApiTestSupport.await(() -> !loading.getBoolean(activity));
        return activity;
    }

    private static JSONObject serverPoll(Poll poll) throws Exception {
        // Appending the admin key to the query makes the read use the admin view, whose
        // participant list the tests inspect.
        return new JSONObject(ApiTestSupport.httpGet("/v2.0/polls/" + poll.id + "?adminKey=" + poll.adminKey));
    }

    @Test
    public void showsThePollsTitleAndOptionsFromTheServer() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "view-poll@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Team lunch", "Pizza", "Sushi");

        PollActivity activity = open(poll);
        View root = activity.getWindow().getDecorView();

        // Checks that the activity did not close itself after loading the poll.
        assertFalse(activity.isFinishing());
        assertNotNull(ApiTestSupport.findText(root, "Team lunch"));
        assertNotNull(ApiTestSupport.findText(root, "Pizza"));
        assertNotNull(ApiTestSupport.findText(root, "Sushi"));
    }

    @Test
    public void removeMeDeletesTheParticipantAndUndoRestoresIt() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "remove-me@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Board game night", "Friday", "Saturday");
        Participant me = new Participant();
        me.name = "Ann";
        // Answers [1,0]; undo must bring back exactly these answers, which shows the participant
        // was restored rather than recreated empty.
        me.preferences = Arrays.asList(1, 0);
        AtomicReference<Object> saved = new AtomicReference<>();
        DoodleApi.getInstance().getParticipantService()
                .loadParticipant(ctx, token, poll.id, poll.optionsHash, null, me, ApiTestSupport.callback(saved));
        assertEquals(Participant.class, ApiTestSupport.await(saved).getClass());

        PollActivity activity = open(poll);
        shadowOf(activity).clickMenuItem(R.id.menu_po_remove_me);
        // The test waits for the deletion on the server before looking for the undo snackbar.
        ApiTestSupport.await(() -> serverPoll(poll).getJSONArray("participants").length() == 0);

        final View root = activity.getWindow().getDecorView();
        // The snackbar appears after the delete completes, so the test waits for its action view
        // rather than clicking at once.
        ApiTestSupport.await(() -> root.findViewById(R.id.snackbar_action) != null);
        root.findViewById(R.id.snackbar_action).performClick();
        ApiTestSupport.await(() -> serverPoll(poll).getJSONArray("participants").length() == 1);
        assertEquals("[1,0]", serverPoll(poll).getJSONArray("participants").getJSONObject(0)
                .getJSONArray("preferences").toString());
    }

    @Test
    public void reopenPutsAClosedPollBackToOpen() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "reopen@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Retro", "Monday", "Tuesday");
        // Closes the poll directly through the API before opening it, so the activity loads it as
        // CLOSED; any status other than 200 fails the test here.
        assertEquals(200, ApiTestSupport.httpSend("PUT", "/v2.0/polls/" + poll.id + "/state",
                "{\"adminKey\":\"" + poll.adminKey + "\",\"state\":\"CLOSED\"}"));

        PollActivity activity = open(poll);
        // String.valueOf compares by name whether state is an enum or a string, and gives "null"
        // instead of throwing when it is unset.
        assertEquals("CLOSED", String.valueOf(PollManager.getInstance().getPoll(poll.id).state));
        shadowOf(activity).clickMenuItem(R.id.menu_po_reopen);

        ApiTestSupport.await(() -> "OPEN".equals(serverPoll(poll).getString("state")));
        // Both the server and the local PollManager copy must reach OPEN; checking only the server
        // would miss a stale cache.
        ApiTestSupport.await(() -> "OPEN".equals(String.valueOf(PollManager.getInstance().getPoll(poll.id).state)));
    }
}
