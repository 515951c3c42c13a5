/*
 * Tests the edit-poll wizard against the test server. A poll with the options Sat and Sun is
 * created over the API for a signed-in user, EditPollActivity is built for its id, and edit()
 * replaces the title and presses save. One test checks the saved poll both on the server and in
 * PollManager's cache. The other cuts the network to show that nothing is sent, then builds the
 * screen for an id the server does not know.
 */
package com.zenvonia.activities.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.zenvonia.TestAppApplication;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;
import unnamed.PollManager;

@RunWith(RobolectricTestRunner.class)
public class EditPollActivityTest {

    @After
    public void destroyActivities() {
        ApiTestSupport.destroyBuilt();
    }

    private static Poll poll(String email) throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), email);
        return ApiTestSupport.createPoll(RuntimeEnvironment.getApplication(), token, LevelsType.YESNO, "Picnic", "Sat", "Sun");
    }

    /**
     * Sets the new title and idles the looper so the change is taken in before save is clicked. It
     * returns without waiting, so each test decides which outcome to expect.
     */
    private static EditPollActivity edit(Poll poll, String newTitle) {
        EditPollActivity activity = ApiTestSupport.build(EditPollActivity.class, EditPollActivity.createIntent(RuntimeEnvironment.getApplication(), poll.id), true);
        ((EditText) activity.findViewById(R.id.et_wz_poll_title)).setText(newTitle);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_wz_tb_next).performClick(); // save
        return activity;
    }

    /** A changed title is saved to the same poll id; its options stay; the screen closes with OK. */
    @Test
    public void changedTitleIsSavedToTheSamePoll() throws Exception {
        Poll poll = poll("edit-title@example.com");
        final EditPollActivity activity = edit(poll, "Picnic moved");
        ApiTestSupport.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The poll is read back with its adminKey and must still hold both of its options after a
        // title-only edit.
        JSONObject stored = new JSONObject(ApiTestSupport.httpGet("/v2.0/polls/" + poll.id + "?adminKey=" + poll.adminKey));
        assertEquals("Picnic moved", stored.getString("title"));
        assertEquals(2, stored.getJSONArray("options").length());
        // The local cache must show the new title as well as the server.
        assertEquals("Picnic moved", PollManager.getInstance().getPoll(poll.id).title);
    }

    /** Offline: save sends nothing and the screen stays; a missing poll closes the screen as cancelled. */
    @Test
    public void offlineSaveSendsNothingAndUnknownPollCloses() throws Exception {
        Poll poll = poll("edit-offline@example.com");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        EditPollActivity activity = edit(poll, "Never saved");
        // Sleeping 300 ms and then idling gives background work time to post back before the test
        // checks that the screen stayed open.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // The server must still hold the original title, Picnic.
        assertTrue(ApiTestSupport.httpGet("/v2.0/polls/" + poll.id).contains("\"title\":\"Picnic\""));

        // finish() in onCreate: the system skips onStart, so only create runs here.
        EditPollActivity unknown = ApiTestSupport.build(EditPollActivity.class, EditPollActivity.createIntent(RuntimeEnvironment.getApplication(), "nosuchpoll000000"), false);
        assertTrue(unknown.isFinishing());
        // An unknown id must close the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());
    }
}
