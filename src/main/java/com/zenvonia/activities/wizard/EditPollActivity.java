/*
 * Drives the editing of an existing poll as a multi-step wizard that opens on a summary step and
 * returns to it after each sub-step. readExtras loads the poll by id from PollManager and builds
 * the shared PollWizardSession that every step fragment from createStepFragment receives. Toolbar
 * events, in-screen action events, navigation events, back presses and dialog callbacks move
 * control between steps according to getCurrentStep(). The text-option and calendar steps work on
 * temporary session data that is copied into the session only on COMPLETE. Saving from the summary
 * sends the session's poll to the poll service, stores the returned poll and finishes with
 * RESULT_OK, or posts each error on the event bus.
 */
package com.zenvonia.activities.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.fragments.wizard.WizardCalendarFragment;
import com.zenvonia.fragments.wizard.WizardDetailsFragment;
import com.zenvonia.fragments.wizard.WizardInviteesFragment;
import com.zenvonia.fragments.wizard.WizardLocationFragment;
import com.zenvonia.fragments.wizard.WizardSettingsFragment;
import com.zenvonia.fragments.wizard.WizardTextOptionsFragment;
import com.zenvonia.fragments.wizard.WizardTimeSlotsFragment;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.model.TimeSlotTimes;
import com.zenvonia.model.errors.Error;
import com.zenvonia.model.events.OneLinerEvent;
import com.zenvonia.model.events.SimpleErrorEvent;
import com.zenvonia.model.events.WizardActionEvent;
import com.zenvonia.model.events.WizardCalendarDeselectionEvent;
import com.zenvonia.model.events.WizardNavigationEvent;
import com.zenvonia.model.events.WizardToolbarActionEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;

import roboguice.util.Ln;

import unnamed.Analytics;
import unnamed.AnalyticsProvider;
import unnamed.ApiError;
import unnamed.BaseWizardFragment;
import unnamed.DoodleApi;
import unnamed.ErrorHandler;
import unnamed.NetworkUtils;
import unnamed.PollManager;
import unnamed.PollSavedEvent;
import unnamed.ResultCallback2;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.StringUtils;
import unnamed.UserManager;
import de.greenrobot.event.EventBus;

/**
 * Any step or action not handled in these switches falls back to the BaseWizardActivity behaviour
 * through super.
 */
public class EditPollActivity extends BaseWizardActivity {

    /**
     * Positive button of the DISCARD_CHANGES dialog. On the text-options or calendar step it calls
     * updateTemporaryOptions and returns to the summary, the same as a cancel with no pending
     * changes. On any other step it does nothing.
     */
    private DismissingDialogListener discardChangesListener = new DismissingDialogListener() {
        @Override
        public void onPositiveClicked(SimpleDialogFragment aDialog) {
            switch (getCurrentStep()) {
                case TEXT_OPTIONS:
                case DATE_CALENDAR:
                    mSession.updateTemporaryOptions();
                    getFragmentNavigator().navigateTo(WizardStep.SUMMARY,R.id.container, true ,Transition.OPEN_ENTER);
                    break;
                default:
            }
        }
    };

    /**
     * Listener for the MISSING_TIMES dialog, which is shown when completing the calendar step
     * yields the TIMEZONE_MISSING_TIMES warning.
     */
    private WizardDialogCallback missingTimesListener = new WizardDialogCallback();

    /**
     * The poll id stored under "wizard.poll.id" is read back in readExtras. The poll must already
     * be held by PollManager, or the activity finishes at once.
     */
    public static Intent createIntent(Context context, String pollId) {
        Intent intent = new Intent(context, EditPollActivity.class);
        intent.putExtra("wizard.poll.id", pollId);
        return intent;
    }

    @Override
    public void readExtras(Bundle extras) {
        // Set first so that every exit other than onPollSaved, which sets RESULT_OK, reports a
        // cancelled result.
        setResult(RESULT_CANCELED);
        String pollId = extras.getString("wizard.poll.id");
        Poll poll = PollManager.getInstance().getPoll(pollId);
        // An id that PollManager does not know ends the activity right away, with the cancelled
        // result already set.
        if (poll == null) {
            Ln.e("poll null");
            finish();
        } else if (mSession == null) {
            // This session is the single state shared by all step fragments and read by savePoll.
            mSession = new PollWizardSession(poll, wizardPresenter.getItems());
            mSession.startScreenType = ScreenType.POLL_WIZARD;
        } else {
            Ln.e("mSession already set");
        }
    }

    @Override
    public BaseWizardFragment createStepFragment(WizardStep step) {
        BaseWizardFragment fragment;
        switch (step) {
            case SUMMARY:
                fragment = WizardDetailsFragment.newEditInstance(mSession);
                break;
            case TEXT_OPTIONS:
                fragment = WizardTextOptionsFragment.newInstance(mSession);
                break;
            case DATE_CALENDAR:
                fragment = WizardCalendarFragment.newInstance(mSession);
                break;
            case DATE_TIMESLOTS:
                fragment = WizardTimeSlotsFragment.newInstance(mSession);
                break;
            case LOCATION:
                fragment = WizardLocationFragment.newInstance(mSession);
                break;
            case SETTINGS:
                fragment = WizardSettingsFragment.newInstance(mSession, true);
                break;
            case EMAIL_INVITATION:
                fragment = WizardInviteesFragment.newInstance(mSession);
                break;
            default:
                fragment = super.createStepFragment(step);
                break;
        }
        return fragment;
    }

    @Override
    public void trackScreenView(WizardStep step) {
        switch (step) {
            case TEXT_OPTIONS:
                logEvent(ScreenType.POLL_WIZARD, ScreenName.WIZARD_TEXT_OPTIONS);
                Analytics.getInstance().track("screen_wizard_options").to(AnalyticsProvider.FIREBASE).send();
                break;
            case DATE_CALENDAR:
                logEvent(ScreenType.POLL_WIZARD, ScreenName.WIZARD_CALENDAR);
                Analytics.getInstance().track("screen_wizard_options").to(AnalyticsProvider.FIREBASE).send();
                break;
            case SUMMARY:
                logEvent(ScreenType.POLL_WIZARD, ScreenName.WIZARD_SUMMARY);
                Analytics.getInstance().track("screen_wizard_details").to(AnalyticsProvider.FIREBASE).send();
                break;
            case DATE_TIMESLOTS:
                logEvent(ScreenType.POLL_WIZARD, ScreenName.WIZARD_TIME_SLOTS);
                Analytics.getInstance().track("screen_wizard_times").to(AnalyticsProvider.FIREBASE).send();
                break;
            case LOCATION:
                logEvent(ScreenType.POLL_WIZARD, ScreenName.WIZARD_LOCATION);
                break;
            case SETTINGS:
                logEvent(ScreenType.POLL_WIZARD, ScreenName.WIZARD_SETTINGS);
                break;
            case EMAIL_INVITATION:
                logEvent(ScreenType.POLL_WIZARD, ScreenName.EMAIL_INVITEES);
                break;
            default:
                super.trackScreenView(step);
                break;
        }
    }

    @Override
    protected ToolbarConfiguration getToolbarConfiguration(final WizardStep step) {
        ToolbarConfiguration configuration;
        switch (step) {
            case SUMMARY:
                configuration = new ToolbarConfiguration(
                        ToolbarButton.CANCEL,
                        R.string.edit_poll,
                        ToolbarButton.SAVE,
                        false
                );
                break;
            case TEXT_OPTIONS:
                configuration = new ToolbarConfiguration(
                        ToolbarButton.CANCEL,
                        R.string.add_options_title,
                        ToolbarButton.COMPLETE,
                        true
                );
                break;
            case DATE_CALENDAR:
                configuration = new ToolbarConfiguration(
                        ToolbarButton.CANCEL,
                        R.string.select_dates,
                        ToolbarButton.COMPLETE,
                        false
                );
                break;
            case DATE_TIMESLOTS:
                configuration = new ToolbarConfiguration(
                        ToolbarButton.PREVIOUS,
                        R.string.action_add_time,
                        ToolbarButton.NONE,
                        true
                );
                break;
            case LOCATION:
                configuration = new ToolbarConfiguration(
                        ToolbarButton.PREVIOUS,
                        R.string.enter_location,
                        ToolbarButton.CANCEL,
                        true,
                        true
                );
                break;
            case SETTINGS:
                configuration = new ToolbarConfiguration(
                        ToolbarButton.PREVIOUS,
                        R.string.settings,
                        ToolbarButton.NONE,
                        true
                );
                break;
            case EMAIL_INVITATION:
                configuration = new ToolbarConfiguration(
                        ToolbarButton.PREVIOUS,
                        R.string.invite_participants,
                        ToolbarButton.NONE,
                        false
                );
                break;
            // This configuration is applied directly by the SHOW_ONELINER action, not by
            // navigation. It is replaced by the SUMMARY configuration when COMPLETE is pressed on
            // the summary step.
            case DETAILS_ONELINER:
                configuration = new ToolbarConfiguration(
                        ToolbarButton.NONE,
                        -1,
                        ToolbarButton.COMPLETE,
                        false);
                break;
            default:
                configuration = super.getToolbarConfiguration(step);
                break;
        }
        return configuration;
    }

    @Override
    public void onEvent(WizardToolbarActionEvent event) {
        switch (event.getAction()) {
            case COMPLETE:
                switch (getCurrentStep()) {
                    case TEXT_OPTIONS:
                        // The current step is refreshed, then its temporary text options become
                        // the session's text options, and only then does the summary open.
                        refreshStep(getCurrentStep());
                        mSession.setTextOptions(mSession.getTemporaryTextOptions());
                        getFragmentNavigator().navigateTo(WizardStep.SUMMARY, R.id.container, false, Transition.OPEN_ENTER);
                        break;
                    case DATE_CALENDAR:
                        // The calendar selection is checked before anything is committed. The
                        // warning name is logged to Crashlytics and to the debug log on every
                        // calendar completion, including NONE.
                        SessionWarning warning = SessionWarning.detectWarning(mSession);
                        String crashMessage = "EditPoll COMPLETE DATE_CALENDAR EdgeCase=" + warning.name();
                        Crashlytics.log(crashMessage);
                        Ln.d(crashMessage);
                        switch (warning) {
                            case TIMEZONE_MISSING_TIMES:
                                // The session is left unchanged here. The dialog's positive button
                                // opens the time-slot step, and its negative button deselects the
                                // days that lack times.
                                showDialog(WizardDialog.MISSING_TIMES);
                                break;
                            case NONE:
                                refreshStep(getCurrentStep());
                                // getDays is read only after the temporary times have been
                                // committed, and its result filters the all-day events below.
                                mSession.setTimeSlotTimes(mSession.getTemporaryTimeSlotTimes());
                                SortedSet<Date> selectedDays = mSession.getDays();
                                // drop all-day events whose day is no longer selected
                                List<Date> allDays = new ArrayList<>(mSession.getTemporaryAllDayEvents());
                                // Walks backwards so that removing an entry does not shift entries
                                // still to be visited. Example: all-day events on days A, B, C
                                // with selected days {A, C} are checked as C kept, B removed, A
                                // kept, leaving [A, C] for setAllDayEvents.
                                for (int i = allDays.size() - 1; i >= 0; i--) {
                                    if (!selectedDays.contains(allDays.get(i))) {
                                        allDays.remove(allDays.get(i));
                                    }
                                }
                                mSession.setAllDayEvents(allDays);
                                getFragmentNavigator().navigateTo(WizardStep.SUMMARY, R.id.container, false, Transition.OPEN_ENTER);
                                break;
                            default:
                                // Warning values other than the two above are passed to the base
                                // class's toolbar handling.
                                super.onEvent(event);
                                break;

                        }
                        break;
                    case SUMMARY:
                        // On the summary, COMPLETE ends the one-liner mode: it restores the
                        // summary toolbar, posts OneLinerEvent(true) and shows both buttons.
                        getToolbarHelper().applyConfiguration(getToolbarConfiguration(WizardStep.SUMMARY));
                        EventBus.getDefault().post(new OneLinerEvent(true));
                        getToolbarHelper().showButtons(true, true);
                        break;
                    default:
                        super.onEvent(event);
                        break;
                }
                break;
            case CANCEL:
                switch (getCurrentStep()) {
                    case DATE_CALENDAR:
                    case TEXT_OPTIONS:
                        // With pending changes, the user must confirm through DISCARD_CHANGES,
                        // which is handled by discardChangesListener. Otherwise the temporary
                        // options are reset and the summary opens directly.
                        if (hasPendingChanges()) {
                            showDialog(WizardDialog.DISCARD_CHANGES);
                        } else {
                            mSession.updateTemporaryOptions();
                            getFragmentNavigator().navigateTo(WizardStep.SUMMARY, R.id.container, true, Transition.OPEN_ENTER);
                        }
                        break;
                    case SUMMARY:
                        // Cancelling on the summary leaves without saving and keeps the
                        // RESULT_CANCELED set in readExtras.
                        finish();
                        break;
                    case LOCATION:
                        // On the location step, the right-hand CANCEL button clears the input text
                        // and stays on the step.
                        getToolbarHelper().setInputText("");
                        break;
                    default:
                        super.onEvent(event);
                        break;
                }
                break;
            case SAVE:
                // SAVE uploads the poll only when the current step is the summary.
                if (getCurrentStep() == WizardStep.SUMMARY) {
                    savePoll();
                    break;
                }
                // on other steps SAVE is handled like PREVIOUS
            case PREVIOUS:
                // Sub-steps opened from the summary go back to it with the PREVIOUS transition.
                // The time-slot step goes back to the calendar with no transition.
                switch (getCurrentStep()) {
                    case LOCATION:
                    case SETTINGS:
                    case EMAIL_INVITATION:
                        getFragmentNavigator().navigateTo(WizardStep.SUMMARY, R.id.container, false, Transition.PREVIOUS);
                        break;
                    case DATE_TIMESLOTS:
                        getFragmentNavigator().navigateTo(WizardStep.DATE_CALENDAR, R.id.container, false, Transition.NONE);
                        break;
                    default:
                        super.onEvent(event);
                        break;
                }
                break;
            default:
                super.onEvent(event);
                break;
        }
    }

    @Override
    public void onEvent(WizardActionEvent event) {
        switch (event.getAction()) {
            case COMPLETE:
                switch (getCurrentStep()) {
                    case LOCATION:
                        getFragmentNavigator().navigateTo(WizardStep.SUMMARY, R.id.container, false, Transition.PREVIOUS);
                        break;
                    default:
                        super.onEvent(event);
                        break;
                }
                break;
            case SHOW_ONELINER:
                getToolbarHelper().applyConfiguration(getToolbarConfiguration(WizardStep.DETAILS_ONELINER));
                getToolbarHelper().showButtons(false, true);
                getToolbarHelper().setActionEnabled(true);
                break;
            default:
                super.onEvent(event);
                break;
        }
    }

    @Override
    public void onLoginResult(boolean loggedIn, Bundle extras) {
        switch (getCurrentStep()) {
            case TEXT_OPTIONS:
                getToolbarHelper().showButtons(true, true);
                getToolbarHelper().setActionEnabled(loggedIn);
                break;
            case DATE_CALENDAR:
                // Example: extras holding 3 selected days set the plural title for 3 dates, while
                // 0 falls back to the "select dates" string. Without the key, the title is left
                // unchanged.
                if (extras != null && extras.containsKey(ExtraKey.EXTRA_INT_SELECTED_DAYS.getKey())) {
                    int days = extras.getInt(ExtraKey.EXTRA_INT_SELECTED_DAYS.getKey());
                    String subtitle = days > 0 ? getResources().getQuantityString(R.plurals.number_of_dates, days, days) : getString(R.string.select_dates);
                    getToolbarHelper().setTitle(subtitle);
                }
                getToolbarHelper().setActionEnabled(loggedIn);
                getToolbarHelper().showButtons(true, true);
                break;
            case SUMMARY:
            case SETTINGS:
            case EMAIL_INVITATION:
                getToolbarHelper().showButtons(true, loggedIn);
                break;
            case DATE_TIMESLOTS:
                getToolbarHelper().showButtons(loggedIn, false);
                break;
            case LOCATION:
                // The right button shows only when the location input holds non-blank text.
                getToolbarHelper().showButtons(true, !StringUtils.isBlank(getToolbarHelper().getInputText()));
                getToolbarHelper().setTitleRes(R.string.enter_location);
                showKeyboard();
                break;
            default:
                super.onLoginResult(loggedIn, extras);
                break;
        }
    }

    @Override
    protected boolean hasUnsavedChanges() {
        boolean handled = true;
        if (!super.hasUnsavedChanges()) {
            switch (getCurrentStep()) {
                case DATE_CALENDAR:
                case TEXT_OPTIONS:
                    if (hasPendingChanges()) {
                        showDialog(WizardDialog.DISCARD_CHANGES);
                    } else {
                        mSession.updateTemporaryOptions();
                        getFragmentNavigator().navigateTo(WizardStep.SUMMARY, R.id.container, false, Transition.OPEN_ENTER);
                    }
                    break;
                case SUMMARY:
                    finish();
                    break;
                case DATE_TIMESLOTS:
                    getFragmentNavigator().navigateTo(WizardStep.DATE_CALENDAR, R.id.container, false, Transition.NONE);
                    break;
                case LOCATION:
                case SETTINGS:
                case EMAIL_INVITATION:
                    getFragmentNavigator().navigateTo(WizardStep.SUMMARY, R.id.container, false, Transition.PREVIOUS);
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        return handled;
    }

    @Override
    protected WizardStep createInitialStep() {
        return WizardStep.SUMMARY;
    }


    @Override
    public void onEvent(WizardNavigationEvent event) {
        WizardStep destination = event.getStep();
        switch (getCurrentStep()) {
            case DATE_CALENDAR:
                getFragmentNavigator().navigateTo(destination, R.id.container, false, Transition.OPEN_ENTER);
                break;
            case SUMMARY:
                switch (destination) {
                    case TEXT_OPTIONS:
                        getFragmentNavigator().navigateTo(destination, R.id.container, false, Transition.OPEN_ENTER);
                        break;
                    case DATE_CALENDAR:
                        getFragmentNavigator().navigateTo(destination, R.id.container, false, Transition.NONE);
                        break;
                    case LOCATION:
                        getFragmentNavigator().navigateTo(destination, R.id.container, false, Transition.NEXT);
                        // Runs after navigating, so the location step's toolbar input shows the
                        // session location's name, or an empty field when there is no location.
                        getToolbarHelper().setInputText(mSession.getLocation() != null ? mSession.getLocation().name : "");
                        break;
                    case SETTINGS:
                    case EMAIL_INVITATION:
                        getFragmentNavigator().navigateTo(destination, R.id.container, false, Transition.NEXT);
                        break;
                    default:
                        getFragmentNavigator().navigateTo(destination, R.id.container, false, Transition.OPEN_ENTER);
                        break;
                }
                break;
            default:
                super.onEvent(event);
                break;
        }
    }

    @Override
    protected boolean isStepAllowed(WizardStep step) {
        boolean allowed;
        switch (step) {
            case TEXT_OPTIONS:
            case DATE_CALENDAR:
                allowed = false;
                break;
            default:
                allowed = super.isStepAllowed(step);
                break;
        }
        return allowed;
    }

    @Override
    protected boolean handleError(Error error) {
        return false;
    }

    @Override
    protected SimpleDialogFragment.Callback getDialogListener(WizardDialog dialog) {
        SimpleDialogFragment.Callback callback;
        switch (dialog) {
            case DISCARD_CHANGES:
                callback = discardChangesListener;
                break;
            case MISSING_TIMES:
                callback = missingTimesListener;
                break;
            default:
                callback = super.getDialogListener(dialog);
                break;
        }
        return callback;
    }

    /**
     * Listener for MISSING_TIMES. Its buttons either open the time-slot step or post the days
     * without times for deselection.
     */
    class WizardDialogCallback extends SimpleDialogFragment.Callback {
        private WizardDialogCallback() {
        }

        @Override
        public void onPositiveClicked(SimpleDialogFragment aDialog) {
            getFragmentNavigator().navigateTo(WizardStep.DATE_TIMESLOTS, R.id.container, false, Transition.OPEN_ENTER);
        }

        @Override
        public void onNegativeClicked(SimpleDialogFragment aDialog) {
            // deselect the selected days that have no times
            List<Date> missingTimesDays = new ArrayList<>();
            // For each temporary day, scans the temporary time slot times for an entry with an
            // equal date. Example: days {Mon, Tue, Wed} with times only for Tue produce [Mon,
            // Wed].
            for (Date day : mSession.getTemporaryDays()) {
                boolean foundTimes = false;
                for (TimeSlotTimes timeSlotTimes : mSession.getTemporaryTimeSlotTimes()) {
                    if (timeSlotTimes.date.equals(day)) {
                        foundTimes = true;
                        break;
                    }
                }
                if (!foundTimes) {
                    missingTimesDays.add(day);
                }
            }
            // The session is not changed here. The list is posted on the event bus for a
            // subscriber to deselect.
            getEventBus().post(new WizardCalendarDeselectionEvent(missingTimesDays));
        }

        @Override
        public boolean onBackpressClicked(SimpleDialogFragment dialog) {
            // Back press only closes the dialog and reports it as consumed, so neither button's
            // action runs.
            dialog.dismiss();
            return true;
        }
    }

    private void savePoll() {
        // The current step is refreshed before the poll is built from the session. The access
        // token and the poll are obtained even when no request is sent.
        refreshStep(getCurrentStep());
        String authToken = UserManager.getInstance().getAccessToken();
        Poll myPoll = mSession.createPoll();
        // The update is sent only when showOfflineWarning returns false. Otherwise nothing more
        // happens, the progress indicator is not shown, and the activity stays on the summary.
        if (!NetworkUtils.showOfflineWarning(getApplicationContext(), findViewById(R.id.container))) {
            getToolbarHelper().showProgress(true);
            // Both callbacks hand their UI work to runOnUiThread. On success, the returned poll is
            // first stored in PollManager on the callback's thread, and onPollSaved then runs on
            // the UI thread.
            DoodleApi.getInstance().getPollService().updatePoll(this, authToken, myPoll, new ResultCallback2<Poll>() {
                @Override
                public void onResult(final Poll poll) {
                    PollManager.getInstance().savePoll(poll);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onPollSaved(poll);
                        }
                    });
                }

                @Override
                public void onError(final ApiError error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrors(error);
                        }
                    });
                }
            });
        }
    }

    private void onPollSaved(Poll poll) {
        // The only path that reports success: it tracks the save, sets RESULT_OK and finishes.
        Analytics.getInstance().track(new PollSavedEvent(poll)).to(AnalyticsProvider.FIREBASE).send();
        setResult(RESULT_OK);
        finish();
    }

    private void showErrors(ApiError error) {
        // Does nothing if the activity is already finishing. Otherwise it hides the progress
        // indicator and posts one SimpleErrorEvent for each error that ErrorHandler extracts from
        // the API error.
        if (!isFinishing()) {
            getToolbarHelper().showProgress(false);
            ErrorHandler handler = new ErrorHandler(error);
            for (final Error e : handler.getErrors()) {
                getEventBus().post(new SimpleErrorEvent(e));
            }
        }
    }
}
