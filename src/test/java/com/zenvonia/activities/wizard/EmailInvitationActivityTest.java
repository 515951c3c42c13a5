/*
 * Robolectric tests for the email invitation step of the poll wizard, run against the test server
 * that TestAppApplication exposes. Each test signs in, creates a yes/no poll with two options
 * through ApiTestSupport, builds the activity for that poll, and clicks the toolbar's next button.
 * It then waits and checks the activity's state and the poll's invitees as the server reports
 * them. The @After hook tears down built activities after every test.
 */
package com.zenvonia.activities.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.zenvonia.TestAppApplication;
import com.zenvonia.android.R;
import com.zenvonia.android.chips.ChipsView;
import com.zenvonia.api.v2.model.Invitee;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.PushDestination;
import com.zenvonia.models.enums.LevelsType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;
import unnamed.PollManager;
import unnamed.ScreenType;

@RunWith(RobolectricTestRunner.class)
public class EmailInvitationActivityTest {

    @After
    public void destroyActivities() {
        // Runs after each test, pass or fail.
        ApiTestSupport.destroyBuilt();
    }

    /**
     * Signs in with the given owner address and creates a fresh poll for it; each test passes its
     * own address.
     */
    private static Poll poll(String email) throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), email);
        return ApiTestSupport.createPoll(RuntimeEnvironment.getApplication(), token, LevelsType.YESNO, "Board meeting", "Mon", "Tue");
    }

    private static JSONArray serverInvitees(Poll poll) throws Exception {
        // Reads the poll back over HTTP, authorised by its adminKey, and returns only the invitees
        // array; a missing "invitees" key throws.
        return new JSONObject(ApiTestSupport.httpGet("/v2.0/polls/" + poll.id + "?adminKey=" + poll.adminKey)).getJSONArray("invitees");
    }

    /** An address typed on the invitees step is added to the poll on the server, mailed, and kept as a recent invitee. */
    @Test
    public void typedAddressIsInvitedOnTheServer() throws Exception {
        Poll poll = poll("invite-owner@example.com");
        // Sets the push destination on the poll instance that PollManager holds for this id, which
        // is where the activity looks the poll up.
        PollManager.getInstance().getPoll(poll.id).initiator.push = new PushDestination();
        final EmailInvitationActivity activity = ApiTestSupport.build(EmailInvitationActivity.class, EmailInvitationActivity.createIntent(RuntimeEnvironment.getApplication(), poll.id, ScreenType.POLL_WIZARD), true);
        // A device parcels the saved state, with the poll and its initiator's push destination, when the screen stops.
        Bundle state = new Bundle();
        activity.saveState(state);
        // Bundle.writeToParcel throws if any saved value can't be parcelled, so this line fails
        // the test when the saved state isn't parcelable.
        state.writeToParcel(Parcel.obtain(), 0);
        ((ChipsView) activity.findViewById(R.id.cv_wz_invitee_input)).getEditText().setText("dan@example.com");
        activity.findViewById(R.id.ttib_wz_tb_next).performClick();
        // Polls until the activity has called finish, instead of asserting straight after the
        // click.
        ApiTestSupport.await(activity::isFinishing);

        assertEquals(101, shadowOf(activity).getResultCode());
        JSONArray invitees = serverInvitees(poll);
        assertEquals(1, invitees.length());
        assertEquals("dan@example.com", invitees.getJSONObject(0).getString("emailAddress"));
        List<String> mails = TestAppApplication.server().sentMails();
        // The newest mail sent by the test server must be the one addressed to the typed invitee.
        assertTrue(mails.get(mails.size() - 1).startsWith("To dan@example.com"));
        List<Invitee> recent = activity.wizardPresenter.getRecentInvitees();
        // The typed address must be the last entry in the presenter's recent invitees.
        assertEquals("dan@example.com", recent.get(recent.size() - 1).emailAddress);
    }

    /** A rejected address (INVITEE/INVALID_EMAIL) keeps the screen open and invites nobody. */
    @Test
    public void rejectedAddressKeepsScreenOpen() throws Exception {
        Poll poll = poll("invite-bad@example.com");
        // This intent variant passes preset addresses, here one without an "@", so nothing is
        // typed.
        final EmailInvitationActivity activity = ApiTestSupport.build(EmailInvitationActivity.class, EmailInvitationActivity.createIntent(RuntimeEnvironment.getApplication(), poll.id,
                        new ArrayList<>(Collections.singletonList("not-an-address")), ScreenType.POLL_WIZARD), true);
        activity.findViewById(R.id.ttib_wz_tb_next).performClick();
        // The request is over once the progress bar is hidden and the next button shows again.
        ApiTestSupport.await(() -> activity.findViewById(R.id.pb_wz_tb_progress).getVisibility() != android.view.View.VISIBLE
                && activity.findViewById(R.id.ttib_wz_tb_next).getVisibility() == android.view.View.VISIBLE);
        // Runs posted main-thread work, so a finish queued after the error would show in the
        // assertion below.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        // The server must report zero invitees.
        assertEquals(0, serverInvitees(poll).length());
    }
}
