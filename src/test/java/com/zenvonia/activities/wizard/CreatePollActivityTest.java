/*
 * Drives the poll-creation wizard end to end under Robolectric against the test server. Each test
 * signs in, builds a CreatePollActivity for a poll type and title, and walks its steps by clicking
 * toolbar and row views. It then reads the created poll back over HTTP, using the id in the intent
 * that starts the next screen. The helpers follow one pattern: idle the main looper after every
 * click, lay views out at exactly 1080 by 1920 so list and calendar children exist, and search
 * views depth first by text, class or calendar date. Options or dates must be confirmed back to
 * DETAILS before create is enabled. The tests touch global state: shared preferences, the draft
 * database, RemoteConfig, the signed-in user and the network shadow.
 */
package com.zenvonia.activities.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.PollCreatedActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.settings.ManageCalendarsFragmentTest;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.persistence.greendao.DbDraftPoll;
import com.zenvonia.views.calendar.CalendarCellView;

import java.util.List;
import java.util.function.Predicate;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;
import unnamed.PollDbHelper;
import unnamed.PollManager;
import unnamed.ConfigKey;
import unnamed.PrefsHelper;
import unnamed.RemoteConfig;
import unnamed.UserManager;

@RunWith(RobolectricTestRunner.class)
public class CreatePollActivityTest {

    /**
     * Runs after every test so that activities built through ApiTestSupport.build do not outlive
     * the test and carry state into the next one.
     */
    @After
    public void destroyActivities() {
        ApiTestSupport.destroyBuilt();
    }

    /**
     * Preference key of the poll-creation counter. Tests read it before and after create: it must
     * rise by exactly one on success and stay unchanged offline.
     */
    private static final String COUNTER = "com.zenvonia.prefs.poll.creation.counter";

    /**
     * Runs every task already posted to the main looper. Clicks and text changes in the wizard
     * post work there, so an assertion made right after a click without this would still see the
     * old step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sign-in comes first, so the wizard built from createIntentForType has a user and a session
     * for its later server calls.
     */
    private static CreatePollActivity start(String email, PollType type, String title) throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), email);
        Intent intent = CreatePollActivity.createIntentForType(RuntimeEnvironment.getApplication(), type, title);
        return ApiTestSupport.build(CreatePollActivity.class, intent, true);
    }

    /**
     * Forces an exact 1080 by 1920 pixel measure and layout pass, so that RecyclerView rows and
     * calendar cells are created and can be found or clicked.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Types the first text option on the options step and confirms it (toolbar "done"). */
    private static void addTextOption(final CreatePollActivity activity, String text) throws Exception {
        // The click should move the wizard from DETAILS to TEXT_OPTIONS; the assert catches a
        // click that was dropped.
        activity.findViewById(R.id.ll_wz_add_options).performClick();
        idle();
        assertEquals(BaseWizardActivity.WizardStep.TEXT_OPTIONS, activity.getCurrentStep());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_wz_text_options);
        // The list needs a layout pass before getChildAt(0) returns the first editable row.
        layout(list);
        ((EditText) list.getChildAt(0).findViewById(R.id.et_wz_editable_text)).setText(text);
        // Done only enables once the typed text has been taken in, so it is awaited. A click while
        // it is disabled would leave the step unchanged and the DETAILS assert would fail.
        ApiTestSupport.await(() -> activity.findViewById(R.id.ttib_wz_tb_next).isEnabled());
        activity.findViewById(R.id.ttib_wz_tb_next).performClick();
        idle();
        assertEquals(BaseWizardActivity.WizardStep.DETAILS, activity.getCurrentStep());
    }

    /** Clicks the shown button with the given text in the wizard dialog with the given tag. */
    private static void clickDialogButton(CreatePollActivity activity, String tag, int textRes) {
        // Dialogs are looked up by the tag their WizardDialog gives them. A missing dialog fails
        // with the tag in the message rather than with a NullPointerException.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag, dialog);
        findButton(dialog.getView(), activity.getString(textRes)).performClick();
        idle();
    }

    /** The shown button whose text is exactly text, or null. */
    static View findButton(View root, String text) {
        // Only a Button that is shown and whose text equals the string exactly counts. A hidden
        // match is skipped, so a visible button with the same text later in the walk can still be
        // found.
        if (root instanceof android.widget.Button && text.contentEquals(((android.widget.Button) root).getText()) && root.isShown()) {
            return root;
        }
        // Depth first over the children in index order, and the first match wins: with two shown
        // buttons of the same text, the earlier child is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findButton(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Checks that the wizard opened PollCreatedActivity, takes the poll id from the extra.poll.id
     * extra, and returns the server's JSON for that poll as raw text.
     */
    private static String pollJson(Intent next) throws Exception {
        assertEquals(PollCreatedActivity.class.getName(), next.getComponent().getClassName());
        String id = next.getStringExtra("extra.poll.id");
        assertNotNull(id);
        return ApiTestSupport.httpGet("/v2.0/polls/" + id);
    }

    /** A text poll typed through the wizard is created on the server, counted, and the poll-created screen opens. */
    @Test
    public void textPollIsCreatedAndOpensPollCreatedScreen() throws Exception {
        final CreatePollActivity activity = start("wizard-text@example.com", PollType.TEXT, "Team lunch");
        addTextOption(activity, "Pizza");

        // Counter value read just before create. The success path must add exactly one, so a value
        // of 4 before must read 5 after.
        int before = PrefsHelper.getPrefs(activity).getInt(COUNTER, 0);
        activity.findViewById(R.id.tv_wz_tb_next).performClick();
        // Create completes asynchronously; the activity finishing shows that the response has been
        // handled.
        ApiTestSupport.await(activity::isFinishing);

        String json = pollJson(shadowOf(activity).getNextStartedActivity());
        // Matching on the raw JSON checks the title and the option text in one assertion, and the
        // full JSON is the failure message.
        assertTrue(json, json.contains("\"title\":\"Team lunch\"") && json.contains("\"text\":\"Pizza\""));
        assertEquals(before + 1, PrefsHelper.getPrefs(activity).getInt(COUNTER, 0));
        assertTrue("the draft goes once the poll exists", PollDbHelper.getInstance().loadDrafts().isEmpty());
    }

    /** Remote Config POLL_CREATED_SCREEN = "dialog_great" opens the poll screen (with its dialog) instead. */
    @Test
    public void dialogGreatConfigOpensPollScreen() throws Exception {
        // RemoteConfig has no public setter, so its private static setInstance is reached by
        // reflection. The current instance is kept so it can be restored.
        java.lang.reflect.Method setInstance = RemoteConfig.class.getDeclaredMethod("setInstance", RemoteConfig.class);
        setInstance.setAccessible(true);
        RemoteConfig defaults = RemoteConfig.getInstance();
        // The anonymous subclass overrides only POLL_CREATED_SCREEN and hands every other key to
        // the default behaviour.
        setInstance.invoke(null, new RemoteConfig() {
            @Override
            public String getString(ConfigKey<?> key) {
                return key == ConfigKey.POLL_CREATED_SCREEN ? "dialog_great" : super.getString(key);
            }
        });
        // The finally block restores the saved instance even when an assertion fails, so later
        // tests see the default config.
        try {
            final CreatePollActivity activity = start("wizard-great@example.com", PollType.TEXT, "Quiz");
            addTextOption(activity, "Thursday");
            activity.findViewById(R.id.tv_wz_tb_next).performClick();
            ApiTestSupport.await(activity::isFinishing);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(com.zenvonia.activities.PollActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            setInstance.invoke(null, defaults);
        }
    }

    /**
     * With the calendar permission, the calendar step marks the day of the device's events,
     * and two days tapped there become all-day options of the created date poll.
     */
    @Test
    public void datePollFromCalendarIsCreatedWithAllDayOptions() throws Exception {
        // Registers the calendar content provider from ManageCalendarsFragmentTest and grants
        // READ_CALENDAR, so the calendar step can read the device's events.
        Robolectric.setupContentProvider(ManageCalendarsFragmentTest.Calendars.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        final CreatePollActivity activity = start("wizard-date@example.com", PollType.DATE, "Hike");
        activity.findViewById(R.id.rl_wz_select_dates).performClick();
        idle();
        assertEquals(BaseWizardActivity.WizardStep.DATE_CALENDAR, activity.getCurrentStep());
        final View calendar = activity.findViewById(R.id.cv_wz_calendar);
        // Midnight tomorrow is the day the later assertions expect to carry the provider's two
        // events.
        final DateTime tomorrow = new DateTime(ManageCalendarsFragmentTest.Calendars.tomorrowAt(0));
        // Months appear asynchronously, so each attempt lays out and idles again. The wait ends
        // only when tomorrow's in-month cell shows its appointment marks and its descriptor lists
        // exactly two appointments.
        ApiTestSupport.await(() -> {
            layout(calendar);
            idle();
            CalendarCellView cell = findCell(calendar, tomorrow);
            View marks = cell == null ? null : cell.findViewById(R.id.ccav_cc_appointments);
            return marks != null && marks.isShown() && cell.getDescriptor().getAppointments().size() == 2;
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cas_wz_appointments).getVisibility());
        // The next day has no events, so its cell has no marks view at all.
        assertTrue(findCell(calendar, tomorrow.plusDays(1)).findViewById(R.id.ccav_cc_appointments) == null);

        // Tapping two days selects both; next is awaited because it enables only once a selection
        // exists.
        findCell(calendar, tomorrow).performClick();
        idle();
        findCell(calendar, tomorrow.plusDays(1)).performClick();
        ApiTestSupport.await(() -> activity.findViewById(R.id.ttib_wz_tb_next).isEnabled());
        activity.findViewById(R.id.ttib_wz_tb_next).performClick();
        idle();
        assertEquals(BaseWizardActivity.WizardStep.DETAILS, activity.getCurrentStep());

        activity.findViewById(R.id.tv_wz_tb_next).performClick();
        ApiTestSupport.await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        JSONObject poll = new JSONObject(pollJson(next));
        assertEquals("DATE", poll.getString("type"));
        // An all-day date poll is stored without a time zone, which shows in the JSON as timeZone
        // false.
        assertFalse("all-day polls have no time zone", poll.getBoolean("timeZone"));
        JSONArray options = poll.getJSONArray("options");
        assertEquals(2, options.length());
        assertTrue(options.getJSONObject(0).getBoolean("allday") && options.getJSONObject(1).getBoolean("allday"));
        // The app reads the stored (time-zone-free) start back as the tapped day.
        Poll cached = PollManager.getInstance().getPoll(next.getStringExtra("extra.poll.id"));
        // The first option's start must equal tomorrow's local midnight in millis, so the tapped
        // day survives the round trip through the server and the cache.
        assertEquals(tomorrow.getMillis(), cached.options.get(0).getStart());
    }

    /** The settings step: if-need-be, hidden and (premium only) ask-e-mail chosen there reach the created poll. */
    @Test
    public void settingsChosenOnSettingsStepReachCreatedPoll() throws Exception {
        final CreatePollActivity activity = start("wizard-settings@example.com", PollType.TEXT, "Sauna");
        addTextOption(activity, "Wednesday");
        activity.findViewById(R.id.ll_wz_settings).performClick();
        idle();
        assertEquals(BaseWizardActivity.WizardStep.SETTINGS, activity.getCurrentStep());
        // Without premium, the binding-participation card, which holds the ask-email row, is not
        // visible.
        assertTrue("ask fields are premium", activity.findViewById(R.id.cv_wz_settings_binding_participation).getVisibility() != View.VISIBLE);
        activity.findViewById(R.id.rl_wz_ifneedbe).performClick();
        idle(); // ButterKnife drops a second click until the main looper ran
        activity.findViewById(R.id.rl_wz_hidden).performClick();
        idle();
        // Previous goes from SETTINGS back to DETAILS and keeps the choices already made.
        activity.findViewById(R.id.ttib_wz_tb_previous).performClick();
        idle();

        // Setting premiumEndDate one day (86400000 ms) ahead makes the user premium, so reopening
        // settings now shows the card.
        UserManager.getInstance().getUser().premiumEndDate = System.currentTimeMillis() + 86400000L;
        activity.findViewById(R.id.ll_wz_settings).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_wz_settings_binding_participation).getVisibility());
        activity.findViewById(R.id.rl_wz_ask_email).performClick();
        idle();
        activity.findViewById(R.id.ttib_wz_tb_previous).performClick();
        idle();
        assertEquals(BaseWizardActivity.WizardStep.DETAILS, activity.getCurrentStep());

        activity.findViewById(R.id.tv_wz_tb_next).performClick();
        ApiTestSupport.await(activity::isFinishing);
        JSONObject poll = new JSONObject(pollJson(shadowOf(activity).getNextStartedActivity()));
        // Choosing if-need-be turns levels into YESNOIFNEEDBE; hidden and askEmail are plain
        // booleans in the JSON.
        assertEquals("YESNOIFNEEDBE", poll.getString("levels"));
        assertTrue(poll.getBoolean("hidden"));
        assertTrue(poll.getBoolean("askEmail"));
    }

    /** Time slots: a tap in the day's column on the "add times" step makes a one-hour slot, created as a FROM_TO option with time zone. */
    @Test
    public void timeSlotTappedOnTimesStepIsCreatedAsFromToOption() throws Exception {
        final CreatePollActivity activity = start("wizard-slots@example.com", PollType.DATE, "Call");
        activity.findViewById(R.id.rl_wz_select_dates).performClick();
        idle();
        // Any selectable day works. Selecting one brings up the add-times row, which is awaited
        // before it is clicked.
        awaitSelectableCell(activity.findViewById(R.id.cv_wz_calendar)).performClick();
        ApiTestSupport.await(() -> activity.findViewById(R.id.rl_wz_add_times).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.rl_wz_add_times).performClick();
        idle();
        assertEquals(BaseWizardActivity.WizardStep.DATE_TIMESLOTS, activity.getCurrentStep());

        View slots = activity.findViewById(R.id.rv_wz_ts_recyclerView);
        layout(slots);
        idle();
        // The first ColumnView under the slot list, found depth first, is taken as the day's
        // column.
        View column = find(slots, com.zenvonia.views.timeslots.ColumnView.class);
        assertNotNull("a day column", column);
        // A down at y=400 and an up 50 ms later at the same point make a tap, which creates the
        // slot. x=10 keeps the touch just inside the column's left edge.
        long now = android.os.SystemClock.uptimeMillis();
        column.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 400, 0));
        column.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
        idle();
        activity.findViewById(R.id.ttib_wz_tb_previous).performClick(); // back to the calendar
        idle();
        assertEquals(BaseWizardActivity.WizardStep.DATE_CALENDAR, activity.getCurrentStep());
        // Back on the calendar, the day with its slot must still count as valid before next
        // enables.
        ApiTestSupport.await(() -> activity.findViewById(R.id.ttib_wz_tb_next).isEnabled());
        activity.findViewById(R.id.ttib_wz_tb_next).performClick();
        idle();
        activity.findViewById(R.id.tv_wz_tb_next).performClick();
        ApiTestSupport.await(activity::isFinishing);

        JSONObject poll = new JSONObject(pollJson(shadowOf(activity).getNextStartedActivity()));
        JSONArray options = poll.getJSONArray("options");
        // Exactly one option, the tapped slot, must exist; the whole poll JSON is the failure
        // message.
        assertEquals(poll.toString(), 1, options.length());
        // A FROM_TO option carries no allday key at all.
        assertFalse(options.getJSONObject(0).has("allday"));
        // End minus start must be 3600000 ms, that is one hour.
        assertEquals(3600000L, options.getJSONObject(0).getLong("end") - options.getJSONObject(0).getLong("start"));
        assertTrue(poll.getBoolean("timeZone"));
    }

    /**
     * Depth-first search for the first view that is an instance of type, the root included;
     * returns null when none matches.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The calendar's months come from CalendarModel's own thread: lays it out until they show a selectable day. */
    private static CalendarCellView awaitSelectableCell(View calendar) throws Exception {
        // Each attempt repeats layout and idling, because months that arrived since the last pass
        // only become cells after another layout.
        ApiTestSupport.await(() -> {
            layout(calendar);
            idle();
            return findSelectableCell(calendar) != null;
        });
        // The cell is searched again after the wait, because await only reports that one exists.
        return findSelectableCell(calendar);
    }

    private static CalendarCellView findCell(View root, DateTime day) {
        // Only cells inside their own month match, since a month grid can also show the same date
        // as a leading or trailing day of the neighbouring month.
        return findCell(root, cell -> cell.getDescriptor().isInMonth() && cell.getDate().isEqual(day));
    }

    private static CalendarCellView findSelectableCell(View root) {
        return findCell(root, cell -> cell.getDescriptor().isSelectable());
    }

    /** The first calendar cell with a descriptor that matches, depth first. */
    private static CalendarCellView findCell(View root, Predicate<CalendarCellView> match) {
        // Cells whose descriptor is still null are skipped before the predicate runs, so the
        // predicates can call getDescriptor() without a null check.
        if (root instanceof CalendarCellView && ((CalendarCellView) root).getDescriptor() != null
                && match.test((CalendarCellView) root)) {
            return (CalendarCellView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CalendarCellView found = findCell(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Step validation: "create" stays disabled without options or without a title; "done" on the options step needs an option. */
    @Test
    public void stepsCannotGoForwardWhileInvalid() throws Exception {
        final CreatePollActivity activity = start("wizard-invalid@example.com", PollType.TEXT, "Quiz night");
        View create = activity.findViewById(R.id.tv_wz_tb_next);
        // With a title but no options, create starts disabled.
        assertFalse("no options yet", create.isEnabled());

        activity.findViewById(R.id.ll_wz_add_options).performClick();
        // Opening the options step with nothing typed must leave done disabled, and the wait
        // confirms it.
        ApiTestSupport.await(() -> !activity.findViewById(R.id.ttib_wz_tb_next).isEnabled()); // no option typed
        activity.findViewById(R.id.ttib_wz_tb_previous).performClick(); // cancel, nothing pending
        idle();
        assertEquals(BaseWizardActivity.WizardStep.DETAILS, activity.getCurrentStep());

        addTextOption(activity, "Tuesday");
        assertTrue(create.isEnabled());
        ((EditText) activity.findViewById(R.id.et_wz_poll_title)).setText("");
        idle();
        assertFalse("no title", create.isEnabled());
    }

    /** Drafts: leaving the wizard with "save draft" keeps the poll as a draft; reopening it and discarding deletes it. */
    @Test
    public void leavingSavesDraftAndDiscardDeletesIt() throws Exception {
        CreatePollActivity activity = start("wizard-draft@example.com", PollType.TEXT, "Book club");
        addTextOption(activity, "Monday");
        activity.findViewById(R.id.ttib_wz_tb_previous).performClick(); // cancel on details
        idle();
        // Cancelling on DETAILS with content opens the DISCARD_POLL dialog. Choosing save draft
        // stores the draft and finishes the activity with result code 33.
        clickDialogButton(activity, BaseWizardActivity.WizardDialog.DISCARD_POLL.getTag(), R.string.save_draft);
        assertTrue(activity.isFinishing());
        assertEquals(33, shadowOf(activity).getResultCode());
        List<DbDraftPoll> drafts = PollDbHelper.getInstance().loadDrafts();
        assertEquals(1, drafts.size());
        // The stored draft keeps the title and the first option in its parsedPoll.
        assertEquals("Book club", drafts.get(0).parsedPoll.title);
        assertEquals("Monday", drafts.get(0).parsedPoll.options.get(0).text);

        // createIntentForDraft reopens that draft, and the title field shows its stored title.
        CreatePollActivity reopened = ApiTestSupport.build(CreatePollActivity.class, CreatePollActivity.createIntentForDraft(activity, drafts.get(0)), true);
        assertEquals("Book club", ((EditText) reopened.findViewById(R.id.et_wz_poll_title)).getText().toString());
        reopened.findViewById(R.id.ttib_wz_tb_previous).performClick();
        idle();
        // This time discard removes the only draft, so the draft list ends up empty.
        clickDialogButton(reopened, BaseWizardActivity.WizardDialog.DISCARD_POLL.getTag(), R.string.discard);
        assertTrue(reopened.isFinishing());
        assertTrue(PollDbHelper.getInstance().loadDrafts().isEmpty());
    }

    /** Offline: "create" sends nothing; the snackbar's save-draft action keeps a draft and closes with 33. */
    @Test
    public void offlineCreateOffersSavingDraft() throws Exception {
        final CreatePollActivity activity = start("wizard-offline@example.com", PollType.TEXT, "Offline poll");
        addTextOption(activity, "Friday");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = PrefsHelper.getPrefs(activity).getInt(COUNTER, 0);

        activity.findViewById(R.id.tv_wz_tb_next).performClick();
        idle();
        // Offline, create leaves the activity open; the snackbar's save-draft action is found by
        // its text in the decor view.
        assertFalse(activity.isFinishing());
        ApiTestSupport.findText(activity.getWindow().getDecorView(), activity.getString(R.string.save_draft)).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(33, shadowOf(activity).getResultCode());
        // No next activity and an unchanged counter show that nothing was created.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(before, PrefsHelper.getPrefs(activity).getInt(COUNTER, 0));
        assertEquals("Offline poll", PollDbHelper.getInstance().loadDrafts().get(0).parsedPoll.title);
    }
}
