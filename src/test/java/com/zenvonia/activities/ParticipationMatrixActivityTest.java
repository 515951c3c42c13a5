/*
 * Tests ParticipationMatrixActivity opened from the poll menu, on a poll that has one participant
 * answering no, then yes. pollWithCarl signs in, creates the poll, saves the participant through
 * the participant service and returns the poll fetched back from the server. The first test
 * collects the checkmark-count labels from the view tree and expects per-option yes counts. It
 * then checks that the PDF button opens a view intent whose URL carries the admin key. The second
 * test enters edit mode, taps an answer cell with synthetic touch events, saves, and waits for the
 * server to report the changed answers.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.zenvonia.TestAppApplication;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ApiTestSupport;
import unnamed.DoodleApi;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ParticipationMatrixActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A poll of the signed-in admin with one participant, Carl, fetched into the cache as the poll screen leaves it. */
    private Poll pollWithCarl(String email) throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), email);
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Band practice", "Monday", "Thursday");
        Participant carl = new Participant();
        carl.name = "Carl";
        // Answers follow option order: 0 for the first option and 1 for the second, which the edit
        // test later expects to turn into [1,1].
        carl.preferences = Arrays.asList(0, 1);
        AtomicReference<Object> saved = new AtomicReference<>();
        DoodleApi.getInstance().getParticipantService()
                .loadParticipant(ctx, null, poll.id, poll.optionsHash, null, carl, ApiTestSupport.callback(saved));
        // The callback stores its result in saved, and the check fails if anything other than a
        // Participant arrives, such as an error object.
        assertEquals(Participant.class, ApiTestSupport.await(saved).getClass());
        // The fetched poll is returned instead of the created one, so callers get the version that
        // includes the new participant.
        return ApiTestSupport.fetchPoll(ctx, poll);
    }

    /**
     * A depth-first walk that adds a label before visiting its children, so counts come out in
     * view-tree order; the test compares that order with option order.
     */
    private static void collectCounts(View view, java.util.List<String> counts) {
        if (view.getId() == R.id.tv_pm_checkmark_count) counts.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectCounts(((android.view.ViewGroup) view).getChildAt(i), counts);
            }
        }
    }

    @Test
    public void showsTheParticipantsAndOpensThePdfExportInTheBrowser() throws Exception {
        Poll poll = pollWithCarl("matrix@example.com");
        ParticipationMatrixActivity activity = Robolectric.buildActivity(ParticipationMatrixActivity.class,
                ParticipationMatrixActivity.createIntent(ctx, poll.id, ParticipationMatrixActivity.RequestSource.POLL_MENU))
                .setup().get();
        // idleFor moves the paused main looper's clock forward 200 ms, so work posted with delays
        // up to then also runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        View root = activity.getWindow().getDecorView();
        assertNotNull(ApiTestSupport.findText(root, "Carl"));
        // Each option's column counts its yes votes: Carl said no to Monday and yes to Thursday.
        java.util.List<String> counts = new java.util.ArrayList<>();
        collectCounts(root, counts);
        // One participant with answers 0,1 gives yes counts of 0 for the first option and 1 for
        // the second, hence "0" then "1".
        assertEquals(Arrays.asList("0", "1"), counts);

        activity.findViewById(R.id.ib_po_tb_pdf).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        // clearQuery strips the parameters so only the base export URL is compared; the three
        // parameters are then checked one by one, in any order.
        assertEquals(unnamed.AppConfig.getApiBaseUrl(ctx) + "/v2.0/polls/" + poll.id + "/export", uri.buildUpon().clearQuery().build().toString());
        assertEquals("pdf", uri.getQueryParameter("formatType"));
        assertEquals(poll.adminKey, uri.getQueryParameter("adminKey"));
        assertEquals("true", uri.getQueryParameter("download"));
    }

    /**
     * Sends a down and an up event 50 ms apart at the view's centre through the activity, so the
     * real touch dispatch runs, which performClick bypasses. A view at (100, 200) that is 60 by 40
     * is touched at (130, 220).
     */
    private static void tap(android.app.Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // The 400 ms idle lets delayed work started by the tap, such as the focus or flip
        // handling, finish before the caller continues.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    @Test
    public void adminChangesAParticipantsAnswerAndItIsSaved() throws Exception {
        Poll poll = pollWithCarl("matrix-edit@example.com");
        ParticipationMatrixActivity activity = Robolectric.buildActivity(ParticipationMatrixActivity.class,
                ParticipationMatrixActivity.createIntent(ctx, poll.id, ParticipationMatrixActivity.RequestSource.POLL_MENU))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        activity.findViewById(R.id.ib_po_tb_edit).performClick();
        // Edit mode may set up its views with delays, so the clock is advanced before the name is
        // searched for.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        View carl = ApiTestSupport.findText(activity.getWindow().getDecorView(), "Carl");
        while (!(carl.getParent() instanceof android.widget.FrameLayout)) carl = (View) carl.getParent();
        android.view.ViewGroup rows = (android.view.ViewGroup) carl.getParent();
        int index = rows.indexOfChild(carl);
        // A row's answer cells come before its name cell.
        View monday = rows.getChildAt(index - 2);
        // The first tap on a cell focuses the participant's row and flips that answer (no to yes).
        tap(activity, monday);
        activity.findViewById(R.id.tv_po_tb_save).performClick();
        // The condition fetches the poll with its admin key each time it is checked, and passes
        // once the first participant's answers read exactly [1,1].
        ApiTestSupport.await(() -> new org.json.JSONObject(ApiTestSupport.httpGet("/v2.0/polls/" + poll.id + "?adminKey="
                + poll.adminKey)).getJSONArray("participants").getJSONObject(0).getJSONArray("preferences").toString().equals("[1,1]"));
    }
}
