/*
 * Runs a multi-step Android wizard that creates a poll, and keeps one PollWizardSession that every
 * step fragment it builds reads and writes. Four static factories build launch intents: a new poll
 * of a given type, a saved draft, a reused poll, or a poll built from one-liner settings.
 * readExtras turns those extras into the session on first entry. Toolbar, navigation and action
 * events from the event bus move between DETAILS and its sub-steps; text option and calendar edits
 * stay in temporary session values until COMPLETE commits them or cancel/back offers to discard
 * them. submitPoll sends the poll to the API with this activity as the callback, and onResult
 * stores the poll, opens the created-poll screen and finishes, while onError posts each parsed
 * error.
 */
package com.zenvonia.activities.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.activities.PollActivity;
import com.zenvonia.activities.PollCreatedActivity;
import com.zenvonia.activities.ReusePollActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.fragments.reuse.ReusablePollEditorFragment;
import com.zenvonia.fragments.wizard.WizardCalendarFragment;
import com.zenvonia.fragments.wizard.WizardDetailsFragment;
import com.zenvonia.fragments.wizard.WizardLocationFragment;
import com.zenvonia.fragments.wizard.WizardSettingsFragment;
import com.zenvonia.fragments.wizard.WizardTextOptionsFragment;
import com.zenvonia.fragments.wizard.WizardTimeSlotsFragment;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.model.errors.Error;
import com.zenvonia.model.events.InvalidInviteesEvent;
import com.zenvonia.model.events.OneLinerEvent;
import com.zenvonia.model.events.SimpleErrorEvent;
import com.zenvonia.model.events.WizardActionEvent;
import com.zenvonia.model.events.WizardNavigationEvent;
import com.zenvonia.model.events.WizardToolbarActionEvent;
import com.zenvonia.models.Initiator;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.persistence.greendao.DbDraftPoll;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import roboguice.util.Ln;

import unnamed.BaseWizardFragment;
import unnamed.ErrorHandler;
import de.greenrobot.event.EventBus;
import unnamed.NetworkUtils;
import unnamed.PollDbHelper;
import unnamed.PollManager;
import unnamed.ResultCallback2;
import unnamed.SnackbarHelper;
import unnamed.UserManager;
import unnamed.DoodleApi;
import unnamed.ApiError;
import unnamed.StringUtils;
import unnamed.WizardEvent;
import unnamed.PrefsHelper;
import unnamed.RemoteConfig;
import unnamed.ConfigKey;
import unnamed.AnalyticsProvider;
import unnamed.Analytics;
import unnamed.EventTracker;
import unnamed.PollDetailsEvent;
import unnamed.CreatePollEvent;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.UserAttribute;

/**
 * Implements ResultCallback2<Poll> so that the createPoll request in submitPoll reports back to
 * onResult or onError on this activity.
 */
public class CreatePollActivity extends BaseWizardActivity implements ResultCallback2<Poll> {
    private DiscardPollListener discardPollListener = new DiscardPollListener();
    /**
     * The locally stored draft, or null until a draft is opened or saved. Every saveDraft call
     * takes the current value and stores what it returns back here, so later saves get the same
     * object. saveState and restoreState carry it across activity recreation.
     */
    private DbDraftPoll mDraftPoll;
    /**
     * Set in onDestroy. onError and openNextScreen check it because the API callback can arrive
     * after the activity is gone.
     */
    private boolean destroyed;

    /**
     * Handles the positive button of the DISCARD_CHANGES dialog. It only acts on the text options
     * and calendar steps, where it runs the same updateTemporaryOptions call and return to DETAILS
     * that cancel uses when nothing is pending. On any other step the click does nothing.
     */
    private DismissingDialogListener discardChangesListener = new DismissingDialogListener() {
        @Override
        public void onPositiveClicked(SimpleDialogFragment fragment) {
            switch (getCurrentStep()) {
                case TEXT_OPTIONS:
                case DATE_CALENDAR:
                    mSession.updateTemporaryOptions();
                    getFragmentNavigator().navigateTo(WizardStep.DETAILS, R.id.container, true, Transition.OPEN_ENTER);
                    break;
            }
        }
    };

    private ResetOptionsListener resetOptionsListener = new ResetOptionsListener();
    /**
     * Recorded in readExtras and passed to CreatePollEvent in openNextScreen, so the analytics
     * event spans from wizard start to creation.
     */
    private long startTime;

    /**
     * The title is optional. When it is null no title extra is stored, and readExtras reads it
     * with a null default and leaves the session's own title unchanged.
     */
    public static Intent createIntentForType(Context context, PollType pollType, String title) {
        Intent intent = new Intent(context, CreatePollActivity.class);
        intent.putExtra("extra.poll.type", pollType);
        if (title != null) {
            intent.putExtra("extra.poll.title", title);
        }
        return intent;
    }

    /**
     * readExtras finishes the activity if this draft, or its parsedPoll, arrives as null.
     */
    public static Intent createIntentForDraft(Context context, DbDraftPoll draftPoll) {
        Intent intent = new Intent(context, CreatePollActivity.class);
        intent.putExtra("extra.draft.poll", draftPoll);
        return intent;
    }

    /**
     * The reusable poll key is checked first in readExtras, so it wins over a draft or type extra
     * in the same intent.
     */
    public static Intent createIntentForReuse(Context context, Poll poll, ArrayList<ReusablePollEditorFragment.ReusableItem> reusables, ReusePollActivity.Caller caller) {
        Intent intent = new Intent(context, CreatePollActivity.class);
        intent.putExtra("extra.reusable.poll", poll);
        intent.putExtra("extra.reusables", reusables);
        intent.putExtra("extra.caller", caller);
        return intent;
    }

    /**
     * Builds a new Poll from the one-liner settings and stores it under the reusable poll key, so
     * readExtras treats it like a reused poll. No reusables extra is stored, so
     * Bundle.getSerializable returns null there and the session gets null reusables.
     */
    public static Intent createIntentFromOptions(Context context, WizardEvent.PollSettings wizardEvent) {
        Intent intent = new Intent(context, CreatePollActivity.class);

        Poll pollFromOneLiner = new Poll();
        // The type is set only when the event carries one; otherwise the Poll keeps its default
        // type.
        if (wizardEvent.type != null) {
            pollFromOneLiner.setType(wizardEvent.type);
        }
        pollFromOneLiner.setTitle(wizardEvent.title);
        if (wizardEvent.ifNeedBe) {
            pollFromOneLiner.setLevels(LevelsType.YESNOIFNEEDBE);
        } else {
            pollFromOneLiner.setLevels(LevelsType.YESNO);
        }
        pollFromOneLiner.setHidden(wizardEvent.hidden);
        // Single choice and participant limits are applied only with YESNO levels. When if-need-be
        // is on, both settings are dropped.
        if (!LevelsType.YESNOIFNEEDBE.equals(pollFromOneLiner.getLevels())) {
            if (wizardEvent.singleChoice) {
                pollFromOneLiner.setRowConstraint(1);
            }
            if (wizardEvent.limitParticipants) {
                // A limit of zero or less becomes 1. For example, limitParticipants with
                // maxParticipants 0 gives a column constraint of 1, and with 5 gives 5.
                pollFromOneLiner.setColumnConstraint((wizardEvent.maxParticipants > 0) ? wizardEvent.maxParticipants : 1);
            }
        }
        pollFromOneLiner.setAskEmail(wizardEvent.askEmail);
        pollFromOneLiner.setAskPhone(wizardEvent.askPhone);
        pollFromOneLiner.setAskAddress(wizardEvent.askAddress);
        User initiator = UserManager.getInstance().getUser();
        pollFromOneLiner.initiator = new Initiator();
        // With no logged-in user, the initiator gets empty strings rather than null for name and
        // email.
        if (initiator != null) {
            pollFromOneLiner.initiator.name = initiator.name;
            pollFromOneLiner.initiator.email = initiator.email;
        } else {
            pollFromOneLiner.initiator.name = "";
            pollFromOneLiner.initiator.email = "";
        }

        // Starts with an empty options list; the text options or calendar steps fill it later.
        pollFromOneLiner.options = new ArrayList<>();
        intent.putExtra("extra.reusable.poll", pollFromOneLiner);

        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    // Handles back navigation between the wizard steps; returns true when consumed.
    @Override
    public boolean hasUnsavedChanges() {
        // If the base class reports unsaved changes, this returns true without acting. Otherwise
        // it handles each step. Text options and calendar ask to discard pending edits, or leave
        // straight to DETAILS when nothing is pending. DETAILS asks to discard the whole poll.
        // Settings and location step back to DETAILS. Time slots go back to the calendar, not to
        // DETAILS. Only unlisted steps return false.
        if (!super.hasUnsavedChanges()) {
            switch (getCurrentStep()) {
                case TEXT_OPTIONS:
                case DATE_CALENDAR:
                    if (hasPendingChanges()) {
                        showDialog(WizardDialog.DISCARD_CHANGES);
                    } else {
                        mSession.updateTemporaryOptions();
                        getFragmentNavigator().navigateTo(WizardStep.DETAILS, R.id.container, true, Transition.OPEN_ENTER);
                    }
                    break;
                case DETAILS:
                    showDialog(WizardDialog.DISCARD_POLL);
                    break;
                case SETTINGS:
                case LOCATION:
                    getFragmentNavigator().navigateTo(WizardStep.DETAILS, R.id.container, false, Transition.PREVIOUS);
                    break;
                case DATE_TIMESLOTS:
                    getFragmentNavigator().navigateTo(WizardStep.DATE_CALENDAR, R.id.container, false, Transition.NONE);
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    @Override
    public void readExtras(Bundle extras) {
        // Reset on every call, even when a session already exists and the extras are ignored.
        startTime = System.currentTimeMillis();
        // A session that already exists is kept, and the extras are not applied over it.
        if (mSession == null) {
            // Extras are checked in a fixed order: reusable poll first, then draft, then poll type
            // with an optional title.
            if (extras.containsKey("extra.reusable.poll")) {
                Poll poll = (Poll) extras.getSerializable("extra.reusable.poll");
                ArrayList<ReusablePollEditorFragment.ReusableItem> reusables = (ArrayList<ReusablePollEditorFragment.ReusableItem>) extras.getSerializable("extra.reusables");
                mSession = new PollWizardSession(poll, wizardPresenter.getItems());
                mSession.setReusables(reusables);
            } else if (extras.containsKey("extra.draft.poll")) {
                mDraftPoll = (DbDraftPoll) extras.getSerializable("extra.draft.poll");
                // A missing draft finishes the activity and logs a non-fatal exception. mSession
                // stays null in this case.
                if ((mDraftPoll == null) || (mDraftPoll.parsedPoll == null)) {
                    finish();
                    Ln.e("DRAFT POLL IS NULL");
                    Crashlytics.logException(new IllegalStateException("Draft Poll is null but should not be null"));
                } else {
                    mSession = new PollWizardSession(mDraftPoll.parsedPoll, wizardPresenter.getItems());
                }
            } else {
                // pollType is null if the intent carried no type extra; the session is then built
                // from that null value.
                PollType pollType = (PollType) extras.getSerializable("extra.poll.type");
                mSession = new PollWizardSession(pollType);
                String title = extras.getString("extra.poll.title", null);
                if (title != null) {
                    mSession.setTitle(title);
                }

            }
        } else {
            Ln.e("mSession already set");
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Restores the draft object so that later saveDraft calls are handed the same draft as
        // before recreation.
        mDraftPoll = (DbDraftPoll) savedInstanceState.getSerializable("extra.draft.poll");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putSerializable("extra.draft.poll", mDraftPoll);
    }

    @Override
    protected WizardStep createInitialStep() {
        // The wizard always opens on DETAILS; the other steps are reached through navigation
        // events from it.
        return WizardStep.DETAILS;
    }

    @Override
    public BaseWizardFragment createStepFragment(WizardStep step) {
        // Every step fragment receives the same mSession instance, so edits made in one step are
        // visible in the others. Steps not listed here are built by the base class.
        BaseWizardFragment f;
        switch (step) {
            case TEXT_OPTIONS:
                f = WizardTextOptionsFragment.newInstance(mSession);
                break;
            case DATE_CALENDAR:
                f = WizardCalendarFragment.newInstance(mSession);
                break;
            case DETAILS:
                f = WizardDetailsFragment.newInstance(mSession);
                break;
            case SETTINGS:
                f = WizardSettingsFragment.newInstance(mSession, false);
                break;
            case LOCATION:
                f = WizardLocationFragment.newInstance(mSession);
                break;
            case DATE_TIMESLOTS:
                f = WizardTimeSlotsFragment.newInstance(mSession);
                break;

            default:
                f = super.createStepFragment(step);
                break;
        }
        return f;
    }

    @Override
    protected ToolbarConfiguration getToolbarConfiguration(WizardStep step) {
        ToolbarConfiguration config;
        switch (step) {
            case TEXT_OPTIONS:
                config = new ToolbarConfiguration(ToolbarButton.CANCEL, R.string.add_options_title,
                        ToolbarButton.COMPLETE, true);
                break;
            case DATE_CALENDAR:
                config = new ToolbarConfiguration(ToolbarButton.CANCEL, R.string.select_dates,
                        ToolbarButton.COMPLETE, false);
                break;
            case DETAILS:
                config = new ToolbarConfiguration(ToolbarButton.CANCEL, R.string.new_poll, ToolbarButton.CREATE, false);
                break;
            case SETTINGS:
                config = new ToolbarConfiguration(ToolbarButton.PREVIOUS, R.string.settings, ToolbarButton.NONE, true);
                break;
            case LOCATION:
                config = new ToolbarConfiguration(ToolbarButton.PREVIOUS, R.string.enter_location,
                        ToolbarButton.CANCEL, true, true);
                break;
            case DATE_TIMESLOTS:
                config = new ToolbarConfiguration(ToolbarButton.PREVIOUS, R.string.action_add_time, ToolbarButton.NONE, true);
                break;
            case DETAILS_ONELINER:
                config = new ToolbarConfiguration(ToolbarButton.CANCEL, -1 ,ToolbarButton.COMPLETE, false);
                break;
            default:
                config = super.getToolbarConfiguration(step);
        }
        return config;
    }

    @Override
    public void onEvent(WizardToolbarActionEvent event) {
        WizardStep step;
        switch (event.getAction()) {
            case COMPLETE:
                switch (getCurrentStep()) {
                    case TEXT_OPTIONS:
                        // refreshStep runs first, and then the temporary text options are copied
                        // into the session before going back to DETAILS.
                        refreshStep(getCurrentStep());
                        mSession.setTextOptions(mSession.getTemporaryTextOptions());
                        getFragmentNavigator().navigateTo(WizardStep.DETAILS, R.id.container, false, Transition.OPEN_ENTER);
                        return;
                    case DATE_CALENDAR:
                        // Pending edits at this point set the flag that later feeds
                        // isOneLinerChangedTimeSuggestions into CreatePollEvent.
                        if (hasPendingChanges()) {
                            mSession.setOneLinerChangedTimeSuggestions(true);
                        }
                        refreshStep(getCurrentStep());
                        mSession.setTimeSlotTimes(mSession.getTemporaryTimeSlotTimes());
                        // Keeps only the all-day events whose day is still selected. The loop runs
                        // from the end so each removal cannot shift entries it has not yet
                        // checked. For example, temporary all-day {Mon, Wed} with days {Mon, Tue}
                        // leaves [Mon].
                        SortedSet<Date> days = mSession.getDays();
                        List<Date> tempMultiDays = new ArrayList<>(mSession.getTemporaryAllDayEvents());
                        for (int i = tempMultiDays.size() - 1; i >= 0; i--) {
                            Date current = tempMultiDays.get(i);
                            if (!days.contains(current)) {
                                tempMultiDays.remove(current);
                            }
                        }
                        mSession.setAllDayEvents(tempMultiDays);
                        getFragmentNavigator().navigateTo(WizardStep.DETAILS, R.id.container, false, Transition.OPEN_ENTER);
                        return;
                    case DETAILS:
                        // COMPLETE on DETAILS belongs to one-liner mode. It reapplies the normal
                        // DETAILS toolbar and posts OneLinerEvent(true) instead of submitting.
                        getToolbarHelper().applyConfiguration(getToolbarConfiguration(WizardStep.DETAILS));
                        EventBus.getDefault().post(new OneLinerEvent(true));
                        getToolbarHelper().showButtons(true, true);
                        return;
                }
                break;
            case CREATE:
                switch (getCurrentStep()) {
                    // CREATE is accepted only on DETAILS. The current step is refreshed before the
                    // poll is submitted.
                    case DETAILS:
                        refreshStep(getCurrentStep());
                        submitPoll();
                        return;
                }
                break;
            case PREVIOUS:
                // PREVIOUS returns settings and location to DETAILS, and time slots to the
                // calendar.
                step = WizardStep.DETAILS;
                switch (getCurrentStep()) {
                    case SETTINGS:
                    case LOCATION:
                        getFragmentNavigator().navigateTo(step, R.id.container, false, Transition.PREVIOUS);
                        return;
                    case DATE_TIMESLOTS:
                        getFragmentNavigator().navigateTo(WizardStep.DATE_CALENDAR, R.id.container, false, Transition.NONE);
                        return;
                }
                break;
            case CANCEL:
                switch (getCurrentStep()) {
                    case TEXT_OPTIONS:
                    case DATE_CALENDAR:
                        if (hasPendingChanges()) {
                            showDialog(WizardDialog.DISCARD_CHANGES);
                        } else {
                            mSession.updateTemporaryOptions();
                            getFragmentNavigator().navigateTo(WizardStep.DETAILS, R.id.container, true, Transition.OPEN_ENTER);
                        }
                        return;
                    case DETAILS:
                        // While the one-liner is active, cancel posts OneLinerEvent(true, true)
                        // instead of offering to discard the poll.
                        if(mSession.isOneLinerActive()) {
                            EventBus.getDefault().post(new OneLinerEvent(true, true));
                        } else {
                            showDialog(WizardDialog.DISCARD_POLL);
                        }
                        return;
                    case LOCATION:
                        // Cancel on the location step only clears the typed text and stays on the
                        // step.
                        getToolbarHelper().setInputText("");
                        return;
                }
        }
        super.onEvent(event);
    }

    @Override
    public void onLoginResult(boolean login, Bundle extras) {
        switch (getCurrentStep()) {
            case TEXT_OPTIONS:
                getToolbarHelper().showButtons(true, true);
                getToolbarHelper().setActionEnabled(login);
                break;
            case DATE_CALENDAR:
                if (extras != null && extras.containsKey(ExtraKey.EXTRA_INT_SELECTED_DAYS.getKey())) {
                    int current = extras.getInt(ExtraKey.EXTRA_INT_SELECTED_DAYS.getKey());
                    String txt = (current > 0) ? getResources().getQuantityString(R.plurals.number_of_dates, current, current) : getString(R.string.select_dates);
                    getToolbarHelper().setTitle(txt);
                }
                getToolbarHelper().showButtons(true, true);
                getToolbarHelper().setActionEnabled(login);
                break;
            case DETAILS:
                getToolbarHelper().showButtons(true, true);
                getToolbarHelper().setActionEnabled(login);
                break;
            case SETTINGS:
            case DATE_TIMESLOTS:
                getToolbarHelper().showButtons(true, false);
                break;
            case LOCATION:
                // On the location step, the action button is shown only when the input holds
                // non-blank text.
                if (!StringUtils.isBlank(getToolbarHelper().getInputText())) {
                    getToolbarHelper().showButtons(true, true);
                } else {
                    getToolbarHelper().showButtons(true, false);
                }
                getToolbarHelper().setInputHint(R.string.enter_location);
                showKeyboard();
                break;
            default:
                super.onLoginResult(login, extras);
                break;
        }
        // Runs for every step, including the base-class default, and saves the current session as
        // a draft.
        mDraftPoll = PollDbHelper.getInstance().saveDraft(mDraftPoll, mSession.createPoll());
    }


    /**
     * Handles the DISCARD_POLL dialog. Positive deletes any stored draft and finishes. Negative
     * saves a draft, sets result code 33 and finishes. Back only dismisses the dialog and stays in
     * the wizard.
     */
    class DiscardPollListener extends SimpleDialogFragment.Callback {

        @Override
        public void onPositiveClicked(SimpleDialogFragment fragment) {
            if (mDraftPoll != null) {
                PollDbHelper.getInstance().deleteDraft(mDraftPoll);
                mDraftPoll = null;
            }
            finish();

        }

        @Override
        public void onNegativeClicked(SimpleDialogFragment fragment) {
            mDraftPoll = PollDbHelper.getInstance().saveDraft(mDraftPoll, mSession.createPoll());
            setResult(33);
            finish();
        }

        @Override
        public boolean onBackpressClicked(SimpleDialogFragment fragment) {
            fragment.dismiss();
            return true;
        }
    }

    /**
     * Positive clears all four temporary calendar collections and reopens the calendar step empty.
     * Negative and back only dismiss the dialog.
     */
    class ResetOptionsListener extends SimpleDialogFragment.Callback {

        @Override
        public void onPositiveClicked(SimpleDialogFragment fragment) {
            mSession.setTemporaryDays(new TreeSet<>());
            mSession.setTemporaryMultiDayEvents(new HashSet<>());
            mSession.setTemporaryTimeSlotTimes(new HashSet<>());
            mSession.setTemporaryAllDayEvents(new HashSet<>());
            fragment.dismiss();
            getFragmentNavigator().navigateTo(WizardStep.DATE_CALENDAR, R.id.container, false, Transition.NONE);
        }

        @Override
        public void onNegativeClicked(SimpleDialogFragment fragment) {
            fragment.dismiss();
        }

        @Override
        public boolean onBackpressClicked(SimpleDialogFragment fragment) {
            fragment.dismiss();
            return true;
        }
    }

    @Override
    protected boolean handleError(Error error) {
        if (error.getType() == Error.Type.INVITEE
                && error.getSubType() == Error.SubType.INVALID_EMAIL) {
            List<String> invalidEmails = error.getInvalidValues();
            EventBus.getDefault().post(new InvalidInviteesEvent(invalidEmails));
        } else if (error.getType() == Error.Type.EMAIL
                && error.getSubType() == Error.SubType.DOMAIN) {
            Toast.makeText(this, error.getMessage(this, true), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    @Override
    public void onEvent(WizardNavigationEvent event) {
        WizardStep step = event.getStep();
        switch (getCurrentStep()) {
            case DATE_CALENDAR:
                getFragmentNavigator().navigateTo(step, R.id.container, false, Transition.OPEN_ENTER);
                return;
            case DETAILS:
                switch (step) {
                    case TEXT_OPTIONS:
                        getFragmentNavigator().navigateTo(step, R.id.container, false, Transition.OPEN_ENTER);
                        return;
                    case DATE_CALENDAR:
                        getFragmentNavigator().navigateTo(step, R.id.container, false, Transition.NONE);
                        return;
                    case SETTINGS:
                        getFragmentNavigator().navigateTo(step, R.id.container, false, Transition.NEXT);
                        return;
                    case LOCATION:
                        getFragmentNavigator().navigateTo(step, R.id.container, false, Transition.NEXT);
                        // Prefills the toolbar input with the session's location name, or an empty
                        // string when no location is set.
                        getToolbarHelper().setInputText(((mSession.getLocation() != null) ? mSession.getLocation().name : ""));
                        return;
                }
        }
        super.onEvent(event);
    }

    @Override
    public void onEvent(WizardActionEvent event) {
        WizardStep step;
        switch (event.getAction()) {
            case SHOW_ONELINER:
                getToolbarHelper().applyConfiguration(getToolbarConfiguration(WizardStep.DETAILS_ONELINER));
                getToolbarHelper().showButtons(true, true);
                getToolbarHelper().setActionEnabled(true);
                return;
            case COMPLETE:
                switch (getCurrentStep()) {
                    case LOCATION:
                        refreshStep(getCurrentStep());
                        step = WizardStep.DETAILS;
                        getFragmentNavigator().navigateTo(step, R.id.container, false, Transition.PREVIOUS);
                        return;
                }
                break;
        }
        super.onEvent(event);
    }

    @Override
    public void trackScreenView(WizardStep step) {
        getIntent().hasExtra("extra.reusable.poll");
        switch (step) {
            case TEXT_OPTIONS:
                logEvent(ScreenType.POLL_WIZARD, ScreenName.WIZARD_TEXT_OPTIONS);
                Analytics.getInstance().track("screen_wizard_options").to(AnalyticsProvider.FIREBASE).send();
                break;
            case DATE_CALENDAR:
                logEvent(ScreenType.POLL_WIZARD, ScreenName.WIZARD_CALENDAR);
                Analytics.getInstance().track("screen_wizard_options").to(AnalyticsProvider.FIREBASE).send();
                break;
            case DETAILS:
                logEvent(ScreenType.POLL_WIZARD, ScreenName.WIZARD_DETAILS);
                Analytics.getInstance().track("screen_wizard_details").to(AnalyticsProvider.FIREBASE).send();
                break;
            case SETTINGS:
                logEvent(ScreenType.POLL_WIZARD, ScreenName.WIZARD_SETTINGS);
                break;
            case LOCATION:
                logEvent(ScreenType.POLL_WIZARD, ScreenName.WIZARD_LOCATION);
                break;
            case DATE_TIMESLOTS:
                logEvent(ScreenType.POLL_WIZARD, ScreenName.WIZARD_TIME_SLOTS);
                Analytics.getInstance().track("screen_wizard_times").to(AnalyticsProvider.FIREBASE).send();
                break;
            default:
                super.trackScreenView(step);
        }
    }

    @Override
    protected SimpleDialogFragment.Callback getDialogListener(WizardDialog dialog) {

        switch (dialog) {
            case RESET_OPTIONS:
                return resetOptionsListener;
            case DISCARD_POLL:
                return discardPollListener;
            case DISCARD_CHANGES:
                return discardChangesListener;
            default:
                return super.getDialogListener(dialog);
        }
    }

    @Override
    protected boolean isStepAllowed(WizardStep s) {
        switch (s) {
            case TEXT_OPTIONS:
            case DATE_CALENDAR:
                return false;
            default:
                return super.isStepAllowed(s);
        }
    }

    private void submitPoll() {
        // The poll is sent only when the offline warning call returns false. The snackbar action
        // saves the session as a draft, sets result code 33 and finishes.
        if (!NetworkUtils.showOfflineWarningWithAction(
                getApplicationContext(), findViewById(R.id.container),
                R.string.failed_creating_poll, R.string.save_draft,
                new SnackbarHelper.UndoListener() {
                    @Override
                    public void onUndo() {
                        mDraftPoll = PollDbHelper.getInstance().saveDraft(mDraftPoll, mSession.createPoll());
                        setResult(33);
                        finish();
                    }

                    @Override
                    public void onDismiss() {

                    }
                }
        )) {
            String token = UserManager.getInstance().getAccessToken();
            Poll poll = mSession.createPoll(null);
            // The progress indicator stays on until onError hides it, or until openNextScreen
            // finishes the activity.
            getToolbarHelper().showProgress(true);
            //Default the timezone to the System Default
            poll.initiator.timeZone = TimeZone.getDefault().getID();
            // The activity itself is the callback, so the response arrives in onResult or onError.
            DoodleApi.getInstance().getPollService().createPoll(this, token, poll, this);
        }
    }

    private void openNextScreen(Poll parsedPoll) {
        // Stops here once the activity is destroyed, so no draft is deleted, nothing is tracked
        // and no screen is started.
        if (destroyed) {
            Ln.e("Activity Destroyed");
            return;
        }
        // The poll now exists on the server, so the local draft is deleted.
        if (mDraftPoll != null) {
            PollDbHelper.getInstance().deleteDraft(mDraftPoll);
        }
        // Sends the creator user attributes, then a PollDetailsEvent, then a CreatePollEvent with
        // the one-liner flags and startTime, each to Firebase.
        Analytics.getInstance().userAttributes().to(AnalyticsProvider.FIREBASE)
                .setUserAttributes(UserManager.getInstance().getUser(),
                        UserAttribute.IS_CREATOR,
                        UserAttribute.NUMBER_OF_DRAFTS,
                        UserAttribute.NUMBER_OF_POLLS_CREATED)
                .send().track(new PollDetailsEvent(mSession, parsedPoll))
                .to(AnalyticsProvider.FIREBASE)
                .screenType(ScreenType.POLL_WIZARD).screenName(ScreenName.WIZARD_DETAILS)
                .send().track(new CreatePollEvent(mSession.isOneLinerEnabled(),
                    mSession.isOneLinerUsedTitleSuggestions(),
                    mSession.isOneLinerUsedTimeSuggestions(),
                    mSession.isOneLinerChangedTimeSuggestions(),
                    startTime))
                .to(AnalyticsProvider.FIREBASE).send();
        // The remote config value picks the next screen: dialog_great opens the poll with a
        // dialog, while fullscreen and any other or unknown value open the created-poll screen.
        switch (RemoteConfig.getInstance().getString(ConfigKey.POLL_CREATED_SCREEN)) {
            case "dialog_great":
                startActivity(PollActivity.createIntentWithDialog(this, parsedPoll.id, PollActivity.PollSource.WIZARD, true));
                break;
            case "fullscreen":
            default:
                startActivity(PollCreatedActivity.newIntent(CreatePollActivity.this, parsedPoll.id));
                break;
        }
        // The wizard finishes on both branches so it is not left in the back stack.
        finish();
    }

    @Override
    public void onResult(Poll pollResponse) {
        // The stored poll returned by savePoll, not the raw response, is what supplies the id for
        // the next screen.
        Poll parsedPoll = PollManager.getInstance().savePoll(pollResponse);

        // The counter starts at 0 when absent and goes up by one for each created poll; commit
        // writes it synchronously.
        int counter = PrefsHelper.getPrefs(this).getInt("com.zenvonia.prefs.poll.creation.counter", 0);
        PrefsHelper.getEditor(this).putInt("com.zenvonia.prefs.poll.creation.counter", counter + 1).commit();

        openNextScreen(parsedPoll);
    }

    @Override
    public void onError(ApiError error) {
        Ln.e("onPollError, error=%s, code=%s, data=%s", error.message, error.code, error.data);
        if (!destroyed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getToolbarHelper().showProgress(false);
                }
            });
            ErrorHandler handler = new ErrorHandler(error);
            List<Error> errors = handler.getErrors();
            for (Error err : errors) {
                getEventBus().post(new SimpleErrorEvent(err));
            }
        }
    }
}
