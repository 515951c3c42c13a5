/*
 * Votes on polls through the poll activity and checks what the footer buttons send to the test
 * server, read back as the admin's participants JSON. Each test signs in, creates a poll and opens
 * the activity, either through open or with the same steps by hand. It then waits both for the
 * first option's text and for the activity's own fetch to finish, because that fetch rebuilds the
 * option list. The tests cover saving and then editing a vote, an answer kept across recreation,
 * declining every option, the email prompt, the reload prompt after a concurrent edit, and the
 * calendar clash panel.
 */
package com.zenvonia.fragments.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.Manifest;
import android.provider.CalendarContract;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.PollActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.dialog.AskExtraDialogFragment;
import com.zenvonia.fragments.dialog.ParticipationSavedDialog;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.fragments.settings.ManageCalendarsFragmentTest;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiTestSupport;
import unnamed.CalendarDataHelper;
import unnamed.DoodleApi;
import unnamed.UserManager;

/** Voting on the poll screen: the footer buttons save the participation on the server. */
@RunWith(RobolectricTestRunner.class)
// The stand-in layouts stack every view, so a tall screen lets the option rows below the poll header be laid out.
@Config(qualifiers = "h3000dp")
public class BasicPollFragmentTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by open or by each test that builds the activity itself; awaitSavedDialog reads it, so
     * it must be assigned before that call.
     */
    private PollActivity activity;

    private View open(Poll poll) throws Exception {
        activity = Robolectric.buildActivity(PollActivity.class,
                PollActivity.createIntent(ctx, poll.id, PollActivity.PollSource.DASHBOARD)).setup().get();
        final View root = activity.getWindow().getDecorView();
        // The first option's text can appear before the fetch returns, so the fetch wait follows
        // to keep the list from being rebuilt under the next tap.
        ApiTestSupport.await(() -> ApiTestSupport.findText(root, poll.options.get(0).text) != null);
        awaitFetched(activity);
        return root;
    }

    /** Waits until the poll screen's own fetch of the poll has come back (it rebuilds the list). */
    static void awaitFetched(PollActivity activity) throws Exception {
        // The flag is private, so reflection reads it on every await check.
        java.lang.reflect.Field loading = PollActivity.class.getDeclaredField("loading");
        loading.setAccessible(true);
        ApiTestSupport.await(() -> !loading.getBoolean(activity));
    }

    /** Taps the option row showing the text (one tap steps the answer from no to yes). */
    private static void tapOption(View root, String text) {
        ((View) ApiTestSupport.findText(root, text).getParent()).performClick();
        // The click goes to the text's parent row, and the looper is drained so the new answer is
        // applied before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View root, int id) {
        View button = root.findViewById(id);
        // Asserting visibility first makes a hidden footer button fail the test rather than take a
        // click a user could not make.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    /**
     * Each call is a new admin GET, so repeated waits see the server's latest participants.
     */
    private static JSONArray serverParticipants(Poll poll) throws Exception {
        return new JSONObject(ApiTestSupport.httpGet("/v2.0/polls/" + poll.id + "?adminKey=" + poll.adminKey))
                .getJSONArray("participants");
    }

    /**
     * The saved dialog, found by its class's simple name used as a tag, signals that the
     * participation was accepted.
     */
    private void awaitSavedDialog() throws Exception {
        ApiTestSupport.await(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(ParticipationSavedDialog.class.getSimpleName()) != null);
    }

    @Test
    public void voteIsSavedThenEdited() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "vote@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNOIFNEEDBE, "Dinner", "Pizza", "Sushi");
        View root = open(poll);

        tapOption(root, "Pizza");
        click(root, R.id.bu_po_done);
        awaitSavedDialog();
        // The ad network answers no fill, so the saved dialog keeps its ad area hidden.
        shadowOf(Looper.getMainLooper()).idle();
        // The ad wrapper inside the saved dialog must stay hidden after the looper runs.
        assertEquals(View.GONE, ((ParticipationSavedDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(ParticipationSavedDialog.class.getSimpleName())).getView()
                .findViewById(R.id.na_ad_wrapper).getVisibility());
        JSONArray participants = serverParticipants(poll);
        assertEquals(1, participants.length());
        assertEquals("Ann", participants.getJSONObject(0).getString("name"));
        // With one tap on Pizza and none on Sushi, the stored preferences read [2,0] in this
        // if-need-be poll.
        assertEquals("[2,0]", participants.getJSONObject(0).getJSONArray("preferences").toString());

        // Once the reloaded poll shows the vote, changing it updates the same participant.
        ApiTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag(BasicPollFragment.TAG) != null
                && ((BasicPollFragment) activity.getSupportFragmentManager().findFragmentByTag(BasicPollFragment.TAG))
                .getPoll().participants.size() == 1);
        // The wait above ensures the fragment's poll already includes the saved participant before
        // Sushi is tapped.
        tapOption(root, "Sushi");
        click(root, R.id.bu_po_done);
        // Sushi also becomes 2 and the participant count stays at one, showing an update rather
        // than a second vote.
        ApiTestSupport.await(() -> serverParticipants(poll).getJSONObject(0).getJSONArray("preferences").toString().equals("[2,2]"));
        assertEquals(1, serverParticipants(poll).length());
    }

    @Test
    public void answerNotYetSavedSurvivesARotation() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "rotate@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNOIFNEEDBE, "Dinner", "Pizza", "Sushi");
        // The controller is kept so the activity can be recreated as in a configuration change.
        org.robolectric.android.controller.ActivityController<PollActivity> controller = Robolectric.buildActivity(
                PollActivity.class, PollActivity.createIntent(ctx, poll.id, PollActivity.PollSource.DASHBOARD)).setup();
        activity = controller.get();
        ApiTestSupport.await(() -> ApiTestSupport.findText(activity.getWindow().getDecorView(), "Pizza") != null);
        awaitFetched(activity);
        tapOption(activity.getWindow().getDecorView(), "Pizza");

        // Recreation replaces the activity, and the answer tapped before it must still be sent
        // once the new instance has fetched the poll.
        activity = controller.recreate().get();
        View root = activity.getWindow().getDecorView();
        ApiTestSupport.await(() -> ApiTestSupport.findText(root, "Pizza") != null);
        awaitFetched(activity);
        shadowOf(Looper.getMainLooper()).idle();
        click(root, R.id.bu_po_done);
        awaitSavedDialog();
        // [2,0] shows that the unsaved Pizza answer survived the recreation.
        assertEquals("[2,0]", serverParticipants(poll).getJSONObject(0).getJSONArray("preferences").toString());
    }

    @Test
    public void cannotAttendSavesNoForEveryOption() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "cannot-attend@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Hike", "Saturday", "Sunday");
        View root = open(poll);

        // One button declines everything without tapping any option, which stores 0 for both
        // options.
        click(root, R.id.bu_po_cannot_attend);
        awaitSavedDialog();
        assertEquals("[0,0]", serverParticipants(poll).getJSONObject(0).getJSONArray("preferences").toString());
    }

    @Test
    public void pollAskingForEmailSavesTheAddressFromTheDialog() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "ask-extra@example.com");
        Poll draft = ApiTestSupport.newPoll(LevelsType.YESNO, "Trip", "Bern", "Basel");
        // The poll is built locally with the email requirement set before it is created on the
        // server.
        draft.setAskEmail(true);
        Poll poll = ApiTestSupport.createPoll(ctx, token, draft);
        View root = open(poll);

        tapOption(root, "Bern");
        click(root, R.id.bu_po_done);
        // Saving stops at the extra-data dialog instead of sending right away, so the test fills
        // its email field and confirms.
        shadowOf(Looper.getMainLooper()).idle();
        AskExtraDialogFragment dialog = (AskExtraDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AskExtraDialogFragment.class.getSimpleName());
        assertNotNull(dialog);
        View dialogView = dialog.getDialog().getWindow().getDecorView();
        ((EditText) dialogView.findViewById(R.id.et_ae_email)).setText("ann.trip@example.com");
        dialogView.findViewById(R.id.bu_ae_positive).performClick();

        awaitSavedDialog();
        JSONObject participant = serverParticipants(poll).getJSONObject(0);
        assertEquals("ann.trip@example.com", participant.getString("email"));
        // In this yes/no poll a single tap stores 1 for Bern, alongside the email entered in the
        // dialog.
        assertEquals("[1,0]", participant.getJSONArray("preferences").toString());
    }

    @Test
    public void voteOnAnEditedPollAsksToReloadAndReloadShowsTheNewOptions() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "edited@example.com");
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Movie", "Alien", "Heat");
        View root = open(poll);

        // Meanwhile the admin adds an option on another device: the server gets a new options hash.
        Poll edited = ApiTestSupport.newPoll(LevelsType.YESNO, "Movie", "Alien", "Heat", "Zootopia");
        // Reusing the id and admin key makes updatePoll change the existing poll, adding a fourth
        // option through the app's own service and token.
        edited.id = poll.id;
        edited.adminKey = poll.adminKey;
        AtomicReference<Object> updated = new AtomicReference<>();
        DoodleApi.getInstance().getPollService().updatePoll(ctx, UserManager.getInstance().getAccessToken(), edited,
                ApiTestSupport.callback(updated));
        // The callback result is put in the failure message, so a non-Poll answer shows what came
        // back.
        assertTrue(String.valueOf(updated.get()), ApiTestSupport.await(updated) instanceof Poll);

        tapOption(root, "Alien");
        click(root, R.id.bu_po_done);
        // The save is expected to be refused with an AlertDialog, and the test waits until one is
        // showing.
        ApiTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ApiTestSupport.findText(alert.getWindow().getDecorView(), ctx.getString(R.string.poll_edited_error_message)));
        // No participant may be stored while the vote targets the old options.
        assertEquals(0, serverParticipants(poll).length());

        // Confirming the alert reloads the poll, after which the new fourth option is drawn.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiTestSupport.await(() -> ApiTestSupport.findText(root, "Zootopia") != null);
    }

    /** An option that clashes with a calendar event: the first tap opens the option's day with the event, the second closes it and votes. */
    @Test
    public void optionClashingWithCalendarShowsTheDayBeforeTheVote() throws Exception {
        // A fake calendar provider and the read permission let the calendar helper find an event
        // overlapping the option.
        Robolectric.setupContentProvider(ManageCalendarsFragmentTest.Calendars.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "clash@example.com");
        Poll draft = ApiTestSupport.newPoll(LevelsType.YESNO, "Run");
        // A date poll with a single from-to option tomorrow from 17 to 19, which the provider's
        // event, titled Yoga, overlaps.
        draft.type = PollType.DATE;
        Option option = new Option();
        option.optionType = Option.OptionType.FROM_TO;
        option.setStart(ManageCalendarsFragmentTest.Calendars.tomorrowAt(17));
        option.setEnd(ManageCalendarsFragmentTest.Calendars.tomorrowAt(19));
        draft.options.add(option);
        Poll poll = ApiTestSupport.createPoll(ctx, token, draft);
        activity = Robolectric.buildActivity(PollActivity.class,
                PollActivity.createIntent(ctx, poll.id, PollActivity.PollSource.DASHBOARD)).setup().get();
        final View root = activity.getWindow().getDecorView();
        awaitFetched(activity);
        ApiTestSupport.await(() -> root.findViewById(R.id.rl_po_ca_wrapper) != null);
        // The row is the calendar panel's parent; both exist only once the fetched list has been
        // bound.
        final View row = (View) root.findViewById(R.id.rl_po_ca_wrapper).getParent();

        // The clash check is asynchronous, so the row is tapped only after the helper reports the
        // option as in a calendar.
        ApiTestSupport.await(() -> CalendarDataHelper.getInstance().isOptionInCalendars(poll.options.get(0)));
        shadowOf(Looper.getMainLooper()).idle();
        // The first tap opens the calendar panel for the option's day instead of voting, and the
        // done button stays hidden while it is open.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_po_ca_wrapper).getVisibility());
        assertNotNull(ApiTestSupport.findText(root.findViewById(R.id.rl_po_ca_wrapper), "Yoga"));
        assertEquals("the open calendar is no vote", View.GONE, root.findViewById(R.id.bu_po_done).getVisibility());

        // The second tap closes the panel and sets the answer, after which done is visible and the
        // save stores [1].
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, root.findViewById(R.id.rl_po_ca_wrapper).getVisibility());
        click(root, R.id.bu_po_done);
        awaitSavedDialog();
        assertEquals("[1]", serverParticipants(poll).getJSONObject(0).getJSONArray("preferences").toString());
    }
}
