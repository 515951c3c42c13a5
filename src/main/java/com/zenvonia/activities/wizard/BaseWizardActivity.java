package com.zenvonia.activities.wizard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.AppApplication;
import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.model.TimeSlotTimes;
import com.zenvonia.model.calendar.SimpleMultiDay;
import com.zenvonia.model.events.SimpleErrorEvent;
import com.zenvonia.model.events.WizardActionEvent;
import com.zenvonia.model.events.WizardDialogEvent;
import com.zenvonia.model.events.WizardNavigationEvent;
import com.zenvonia.model.events.WizardToolbarActionEvent;
import com.zenvonia.views.ToolTipImageButton;

import java.util.Date;

import javax.inject.Inject;

import roboguice.util.Ln;

import unnamed.BaseActivity;
import unnamed.BaseWizardFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentManager;
import de.greenrobot.event.EventBus;
import unnamed.LoginView;
import unnamed.RecentInvitees;
import android.support.v4.view.ViewCompat;

/**
 * Helper class for generic wizard step support. It basically handles the navigation between steps and
 * views. A new step extends from {@link BaseWizardFragment} and needs to implement an specific
 * interface. The steps are represented by {@link WizardStep} and defined by a specific subtype of
 * the wizard.
 * <p/>
 * It also provides a configurable toolbar behavior. See {@link ToolbarConfiguration} and
 * {@link ToolbarButton} for further information. The configuration is retrieve via {@link #getToolbarConfiguration(WizardStep)}
 * and needs to be provided in every step.
 */
public abstract class BaseWizardActivity extends BaseActivity implements LoginView {

    /**
     * Static: one bus per process, shared by every wizard activity and reachable through
     * getEventBus without an instance.
     */
    private static final EventBus eventBus = EventBus.builder().build();

    // current step, restored over creation and saved on state changes
    private WizardStep currentStep;
    private ToolbarHelper toolbarHelper;
    private FragmentNavigator fragmentNavigator;

    // default dialog listener, dismisses the dialog on positive click
    private SimpleDialogFragment.Callback dialogListener = new SimpleDialogFragment.Callback() {
        @Override
        public void onPositiveClicked(SimpleDialogFragment dialog) {
            dialog.dismiss();
        }
    };

    protected PollWizardSession mSession;

    @Inject
    public RecentInvitees wizardPresenter;

    /**
     * createInitialStep runs during construction, before subclass field initializers and before
     * onCreate, so implementations must not depend on instance state. onCreate calls it again on a
     * fresh start.
     */
    public BaseWizardActivity() {
        this.currentStep = createInitialStep();
    }

    /**
     * Dialog listener which dismisses the dialog on negative click and on back press.
     */
    public abstract class DismissingDialogListener extends SimpleDialogFragment.Callback {
        @Override
        public void onNegativeClicked(SimpleDialogFragment dialog) {
            dialog.dismiss();
        }

        @Override
        public boolean onBackpressClicked(SimpleDialogFragment dialog) {
            dialog.dismiss();
            return true;
        }
    }

    /**
     * Toolbar configuration for certain steps. The toolbar is responsible for displaying and handling
     * events related to a specific configurations like the toolbar title, the navigation buttons
     * ({@link ToolbarButton#CANCEL} or {@link ToolbarButton#COMPLETE}) and elevation.
     */
    public class ToolbarConfiguration {

        final ToolbarButton previousButton;
        final int titleRes;
        final ToolbarButton nextButton;
        final boolean elevated;
        boolean editableTitle;

        /**
         * With this constructor editableTitle stays false. A titleRes of -1 shows an empty title.
         */
        public ToolbarConfiguration(final ToolbarButton previousButton, final int titleRes,
                final ToolbarButton nextButton, final boolean elevated) {
            this.previousButton = previousButton;
            this.titleRes = titleRes;
            this.nextButton = nextButton;
            this.elevated = elevated;
        }

        public ToolbarConfiguration(final ToolbarButton previousButton, final int titleRes,
                final ToolbarButton nextButton, final boolean elevated, final boolean editableTitle) {
            this(previousButton, titleRes, nextButton, elevated);
            this.editableTitle = editableTitle;
        }
    }

    /**
     * Possible wizard commands.
     */
    public enum WizardCommand {
        COMPLETE,
        DELETE,
        DISCARD,
        SHOW_NEXT_STEP,
        SHOW_PREVIOUS_STEP,
        SHOW_ONELINER
    }

    /**
     * Predefined toolbar button presented appropriate resources used in the {@link ToolbarHelper}.
     * NONE is use as an empty/ not specified marker.
     */
    public enum ToolbarButton {
        CANCEL(R.drawable.ic_close_white_24dp, R.string.cancel), COMPLETE(R.drawable.ic_check_white_24dp, R.string.done),
        /**
         * SAVE and CREATE are text-only and fit only as the next button. setPreviousButton reads
         * iconRes and labelRes, which are 0 for them.
         */
        SAVE(R.string.matrix_toolbar_save),
        CREATE(R.string.action_create), PREVIOUS(R.drawable.ic_arrow_back_white_24dp, R.string.back), NEXT(R.drawable.ic_arrow_forward_white_24dp, R.string.next), NONE(0, 0);

        private final int iconRes;
        private final int labelRes;
        private final int textRes;
        private final boolean isText;

        /**
         * Icon buttons leave textRes at 0, and text buttons leave iconRes and labelRes at 0. NONE
         * uses the icon form, so isText is false and NONE takes the icon paths, where it is
         * hidden.
         */
        ToolbarButton(final int iconRes, final int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
            this.textRes = 0;
            this.isText = false;
        }

        ToolbarButton(final int textRes) {
            this.iconRes = 0;
            this.labelRes = 0;
            this.textRes = textRes;
            this.isText = true;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getTextRes() {
            return textRes;
        }

        public boolean isText() {
            return isText;
        }
    }

    /**
     * Transitions used for the {@link FragmentNavigator}. The animation orientation suggests the
     * naturalness of the used transition. {@link #NONE} is a convience entry for avoiding
     * transition animations.
     */
    public enum Transition {
        OPEN_ENTER(R.anim.activity_open_enter, R.anim.activity_open_exit),
        NEXT(R.anim.slide_in_right, R.anim.slide_out_left),
        /**
         * Zero resources mean setCustomAnimations plays no animation.
         */
        NONE(0, 0),
        PREVIOUS(R.anim.slide_in_left, R.anim.slide_out_right);

        private final int enterAnim;
        private final int exitAnim;

        Transition(final int enterAnim, final int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
        }
    }

    /**
     * Possible wizard dialogs. Add new dialogs here to display and handle requests from different
     * parts of the app. For more information see {@link SimpleDialogFragment}.
     */
    public enum WizardDialog {

        /**
         * Info dialog asking the user to convert the currently selected days to a multi day.
         */
        CONVERT_TO_MULTI_DAY("wizard.dialog.convert.multi-day", DialogAction.DISMISS) {
            SimpleDialogFragment createDialog(final Context context) {
                return new SimpleDialogFragment.Builder(context)
                        .setTitleRes(R.string.convert_multi_day_title)
                        .setMessageRes(R.string.convert_multi_day_message)
                        .setPositiveTextRes(R.string.action_convert)
                        .setNegativeTextRes(R.string.cancel)
                        .setPositiveColored(false)
                        .setCanceledOnTouchOutside(false)
                        .create();
            }
        },

        /**
         * The dialog that is shown when the users wants to discard the changes made in the current
         * screen.
         */
        DISCARD_CHANGES("wizard.dialog.discard.changes", DialogAction.REATTACH_LISTENER) {
            SimpleDialogFragment createDialog(final Context context) {
                return new SimpleDialogFragment.Builder(context)
                        .setMessageRes(R.string.discard_changes)
                        .setNegativeTextRes(R.string.feedback_action_keep_editing)
                        .setPositiveTextRes(R.string.discard)
                        .setPositiveColored(false)
                        .setTitleHidden(true)
                        .create();
            }
        },

        /**
         * The dialog that is shown when discarding the poll.
         */
        DISCARD_POLL("wizard.dialog.discard.poll", DialogAction.REATTACH_LISTENER) {
            SimpleDialogFragment createDialog(final Context context) {
                return new SimpleDialogFragment.Builder(context)
                        .setMessageRes(R.string.confirm_discard_poll)
                        .setNegativeTextRes(R.string.save_draft)
                        .setPositiveTextRes(R.string.discard)
                        .setPositiveColored(false)
                        .setTitleHidden(true)
                        .create();
            }
        },

        /**
         * Info dialog telling the user that editing the options is disabled.
         */
        INFO_EDITING_OPTIONS_DISABLED("wizard.dialog.info.editing.options.disabled", DialogAction.REATTACH_LISTENER) {
            SimpleDialogFragment createDialog(final Context context) {
                final String title = context.getString(R.string.info_editing_options_disabled_title) + " \ud83d\ude1e";
                return new SimpleDialogFragment.Builder(context)
                        .setTitle(title)
                        .setMessageRes(R.string.info_editing_options_disabled_message)
                        .setPositiveTextRes(R.string.dismiss)
                        .setNegativeHidden(true)
                        .setPositiveColored(false)
                        .create();
            }
        },

        /**
         * Info dialog which asks users what to do with dates that have none selected times on the
         * summary screen.
         */
        MISSING_TIMES("wizard.dialog.missing.times", DialogAction.REATTACH_LISTENER) {
            SimpleDialogFragment createDialog(final Context context) {
                return new SimpleDialogFragment.Builder(context)
                        .setTitleRes(R.string.missing_times_title)
                        .setMessageRes(R.string.missing_times_message)
                        .setPositiveTextRes(R.string.action_add_time)
                        .setNegativeTextRes(R.string.action_remove_empty_dates)
                        .setPositiveColored(false)
                        .create();
            }
        },

        /**
         * Info dialog asking the user to confirm resetting the options.
         */
        RESET_OPTIONS("wizard.dialog.reset.options", DialogAction.REATTACH_LISTENER) {
            SimpleDialogFragment createDialog(final Context context) {
                final String title = context.getString(R.string.info_editing_options_disabled_title) + " \ud83d\ude1e";
                return new SimpleDialogFragment.Builder(context)
                        .setTitle(title)
                        .setMessageRes(R.string.reset_options_message)
                        .setPositiveTextRes(R.string.action_reset)
                        .setNegativeTextRes(R.string.cancel)
                        .setPositiveColored(false)
                        .create();
            }
        };

        /**
         * Tags must be unique across constants and must never equal a WizardStep name. Dialogs and
         * step fragments are looked up by tag in the same manager.
         */
        private final String tag;
        private final DialogAction dismissAction;

        WizardDialog(final String tag, final DialogAction dismissAction) {
            this.tag = tag;
            this.dismissAction = dismissAction;
        }

        /**
         * Shows the dialog, reusing an existing one if present, and attaches the given listener.
         *
         * @return {@code true} if a dialog is shown, otherwise {@code false}
         */
        public boolean showDialog(final Context context, final FragmentManager dialogManager,
                final SimpleDialogFragment.Callback listener) {
            // An instance already in the manager under this tag is reused, so a dialog restored
            // after recreation is not shown twice; only its callback is replaced. The result is
            // false only when createDialog returns null.
            SimpleDialogFragment dialog = (SimpleDialogFragment) dialogManager.findFragmentByTag(getTag());
            if (dialog == null) {
                dialog = createDialog(context);
            }
            boolean showing = false;
            if (dialog != null) {
                dialog.setCallback(listener);
                if (!dialog.isAdded()) {
                    dialog.show(dialogManager, getTag());
                }
                showing = true;
            }
            return showing;
        }

        enum DialogAction {

            /**
             * Defines if an existing dialog is dismissed or gets the listener reattached when the
             * listeners are updated, e.g. after an orientation change.
             */
            DISMISS,
            REATTACH_LISTENER;
        }

        /**
         * Updates the listener attached to the dialog or dismisses the dialog, depending on its
         * {@link DialogAction}.
         *
         * @param dialogManager manager for finding the dialog.
         * @param listener the new listener to set.
         */
        public void updateDialogListener(final FragmentManager dialogManager, final SimpleDialogFragment.Callback listener) {
            // onCreate calls this for every constant. DISMISS closes a restored dialog instead of
            // reattaching it, so CONVERT_TO_MULTI_DAY does not survive recreation. Nothing happens
            // when the dialog is not in the manager.
            SimpleDialogFragment dialog = (SimpleDialogFragment) dialogManager.findFragmentByTag(getTag());

            if (dialog != null) {
                switch (dismissAction) {
                case DISMISS:
                    // e.g. auto hide on rotation!
                    dialog.dismiss();
                    break;
                case REATTACH_LISTENER:
                    dialog.setCallback(listener);
                    break;
                default:
                    break;
                }
            }
        }

        abstract SimpleDialogFragment createDialog(final Context context);

        public String getTag() {
            return tag;
        }
    }

    /**
     * Extra keys used by the wizard.
     */
    public enum ExtraKey {
        EXTRA_INT_SELECTED_DAYS("wizard.poll.selected.days");

        private final String key;

        ExtraKey(final String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Possible navigation steps used for the {@link ToolbarHelper} or the {@link FragmentNavigator}
     */
    public enum WizardStep {
        DETAILS,
        DETAILS_ONELINER,
        DATE_CALENDAR,
        DATE_TIMESLOTS,
        TEXT_OPTIONS,
        LOCATION,
        EMAIL_INVITATION,
        SETTINGS,
        SUMMARY;

        /**
         * This serves as the fragment tag of the step, so constant names must stay unique and
         * stable for restored fragments to be found.
         */
        public String getStepName() {
            return name();
        }
    }

    /**
     * Possible session warnings.
     */
    public enum SessionWarning {

        /**
         * Warning detected when both all day and time slots times coexists on the same day.
         */
        ALL_DAY_AND_TIME_SLOT_ON_SAME_DAY,

        /**
         * Warning detected when multi day (realized as time slot FROM/TO) was detected and one or
         * more FROM/TO times are not all day.
         */
        FROM_TO_MULTI_DAY,

        /**
         * Warning detected when multi day (realized as time slot FROM/TO) coexists with regular
         * time slot times.
         */
        MULTI_DAY_WITH_TIME_SLOTS,

        /**
         * Warning status showing no warnings at the moment.
         */
        NONE,

        /**
         * Warning detected when an existing poll with disabled all day time slots has all day
         * events.
         */
        TIMEZONE_ALL_DAY,

        /**
         * Warning detected when an existing poll with disabled all day time slots has at least one
         * selected date without selected times.
         */
        TIMEZONE_MISSING_TIMES;

        /**
         * Checks run in a fixed priority and return the first match. Multi-day mixed with time
         * slots wins over everything. When multi-days exist and all are all-day, the result is
         * NONE and the all-day and timezone checks below are skipped. Only DATE sessions can
         * produce a warning.
         */
        public static SessionWarning detectWarning(final PollWizardSession session) {
            switch (session.getType()) {
            case DATE:
                final boolean hasAllDay = session.getTemporaryAllDayEvents().size() > 0;
                final boolean hasMultiDay = session.getTemporaryMultiDayEvents().size() > 0;
                final boolean hasTimeSlots = session.getTemporaryTimeSlotTimes().size() > 0;
                if (hasMultiDay && hasTimeSlots) {
                    return MULTI_DAY_WITH_TIME_SLOTS;
                }
                if (hasMultiDay) {
                    for (SimpleMultiDay multiDay : session.getTemporaryMultiDayEvents()) {
                        if (!multiDay.isAllDay()) {
                            return FROM_TO_MULTI_DAY;
                        }
                    }
                } else if (hasAllDay && hasTimeSlots) {
                    for (Date allDayDate : session.getTemporaryAllDayEvents()) {
                        for (TimeSlotTimes slotTime : session.getTemporaryTimeSlotTimes()) {
                            if (slotTime.date.equals(allDayDate)) {
                                return ALL_DAY_AND_TIME_SLOT_ON_SAME_DAY;
                            }
                        }
                    }
                } else if (session.existsOnServer() && session.isTimeSlotsAllDayDisabled()) {
                    // all day is disabled for the time slots, so every date needs at least one time
                    if (hasAllDay) {
                        return TIMEZONE_ALL_DAY;
                    }
                    // hasAllDay is false here. Example: days {D1, D2} with slots only on D1 give
                    // TIMEZONE_MISSING_TIMES. An empty day list gives NONE.
                    for (Date date : session.getTemporaryDays()) {
                        boolean found = false;
                        for (TimeSlotTimes times : session.getTemporaryTimeSlotTimes()) {
                            if (times.date.equals(date)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            return TIMEZONE_MISSING_TIMES;
                        }
                    }
                }
                break;
            case TEXT:
                // nothing
                break;
            default:
                break;
            }
            return NONE;
        }
    }

    /**
     * Navigator which handles the navigation between the different steps. It displays the
     * appropriate fragments over the provided methods. It also applies the right toolbars
     * configuration.
     */
    public class FragmentNavigator {

        protected FragmentNavigator() {
        }

        /**
         * With reuse, an existing fragment is returned as is. The session is not pushed to the
         * outgoing step, the save flag is not set again and no screen view is tracked. Those three
         * happen only when a new fragment is created.
         */
        private BaseWizardFragment fetchOrCreateStep(final WizardStep step, final boolean reuse) {
            BaseWizardFragment wizardFragment = null;
            if (reuse) {
                wizardFragment = findStepFragment(step);
                if (wizardFragment != null) {
                    return wizardFragment;
                }
            }
            // The outgoing step gets the latest session before it is replaced, unless
            // isStepAllowed rejects it.
            if (isStepAllowed(getCurrentStep())) {
                // update session of current fragment (if present)
                refreshStep(getCurrentStep());
            }
            wizardFragment = createStepFragment(step);
            if (wizardFragment != null) {
                // The flag comes from isStepAllowed for the incoming step and is set once, at
                // creation.
                wizardFragment.setAllowSaveToSession(isStepAllowed(step));
                trackScreenView(step);
            }
            return wizardFragment;
        }

        /**
         * Tries to find the fragment for the given step if any has been cached already.
         *
         * @param step step fragment which should be found
         * @return stored fragment or {@code null} in case no fragment is present
         */
        protected BaseWizardFragment findStepFragment(final WizardStep step) {
            final Fragment fragment = getSupportFragmentManager().findFragmentByTag(step.getStepName());
            return fragment != null ? (BaseWizardFragment) fragment : null;
        }

        protected BaseWizardFragment getCurrentStepFragment() {
            return findStepFragment(getCurrentStep());
        }

        /**
         * Retrieves a fragment for the given step. It may or may not reuse a previously created
         * fragment depending on the {@code reuseFragment} flag and transits to this fragment with
         * an pre-defined transition.
         *
         * @param step step to show
         * @param containerId id of the container the fragment is placed in
         * @param reuseFragment {@code true} to reuse an existing fragment of the step
         * @param transition transition used for the change
         */
        protected void navigateTo(final WizardStep step, final int containerId,
                final boolean reuseFragment, final Transition transition) {
            // This is null when createStepFragment has no fragment for the step. In that case the
            // toolbar and currentStep stay unchanged.
            BaseWizardFragment fragment = getFragmentNavigator().fetchOrCreateStep(step, reuseFragment);
            if (fragment != null) {
                hideKeyboard();
                fragment.setNavigator(BaseWizardActivity.this);
                // The step name is the fragment tag; findStepFragment and reuse after recreation
                // depend on it. commit() runs later, so findStepFragment may not see the new
                // fragment yet while getCurrentStep already returns the new step.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(transition.enterAnim, transition.exitAnim)
                        .replace(containerId, fragment, step.getStepName())
                        .commit();
                // getToolbarConfiguration must return a non-null value for every step shown here,
                // because applyConfiguration dereferences it.
                getToolbarHelper().applyConfiguration(getToolbarConfiguration(step));
                currentStep = step;
            } else {
                Ln.e("fragment null");
            }
        }
    }

    /**
     * Helper class handling all navigation operations binded to the events triggerd by the toolbar
     * buttons.
     */
    public class ToolbarHelper {

        @Bind(R.id.abl_wz_appbar)
        protected AppBarLayout mAppBar;
        @Bind(R.id.tb_wz_toolbar)
        protected Toolbar mToolbar;
        @Bind(R.id.ttib_wz_tb_previous)
        protected ToolTipImageButton mPrevious;
        @Bind(R.id.tv_wz_tb_title)
        protected TextView mTitle;
        @Bind(R.id.et_wz_tb_title)
        protected EditText mEditableTitle;
        @Bind(R.id.ttib_wz_tb_next)
        protected ToolTipImageButton mNext;
        @Bind(R.id.tv_wz_tb_next)
        protected TextView mNextText;
        @Bind(R.id.pb_wz_tb_progress)
        protected ProgressBar mProgress;

        @BindDimen(R.dimen.toolbar_elevation)
        protected float mElevation;

        private ToolbarButton previousButton;
        private ToolbarButton nextButton;

        /**
         * ButterKnife.bind fails on any missing required view, so this must run after
         * setContentView.
         */
        private ToolbarHelper(Activity activity) {
            ButterKnife.bind(this, activity);
        }

        protected void unbindViews() {
            ButterKnife.unbind(this);
        }

        /**
         * Fires on every change, including text set through setInputText, and forwards it to
         * the current step fragment. Nothing happens while that fragment is not found.
         */
        @OnTextChanged(value = R.id.et_wz_tb_title, callback = OnTextChanged.Callback.TEXT_CHANGED)
        protected void onTitleEdited(final CharSequence text) {
            BaseWizardFragment step = getFragmentNavigator().getCurrentStepFragment();
            if (step != null) {
                step.asStep().onMessage(text.toString());
            }
        }

        protected void setTitleRes(final int titleRes) {
            // -1 marks an empty title. Any other value must be a valid string resource.
            if (titleRes == -1) {
                setTitle("");
            } else {
                setTitle(getString(titleRes));
            }
        }

        protected void setTitle(final String title) {
            mTitle.setText(title);
        }

        protected void setInputText(final String title) {
            mEditableTitle.setText(title);
        }

        protected void setInputHint(final int titleRes) {
            setEditableHint(getString(titleRes));
        }

        protected void setEditableHint(final String title) {
            mEditableTitle.setHint(title);
        }

        protected String getInputText() {
            return mEditableTitle.getText().toString();
        }

        protected void setPreviousVisible(final boolean isVisible) {
            // NONE stays hidden whatever isVisible says.
            mPrevious.setVisibility(isVisible && previousButton != ToolbarButton.NONE ? View.VISIBLE : View.GONE);
        }

        protected void setNextVisible(final boolean isVisible) {
            // The icon and text next views are exclusive: the view that does not match the button
            // kind is always hidden.
            if (nextButton.isText()) {
                mNext.setVisibility(View.GONE);
                mNextText.setVisibility(isVisible && nextButton != ToolbarButton.NONE ? View.VISIBLE : View.GONE);
            } else {
                mNext.setVisibility(isVisible && nextButton != ToolbarButton.NONE ? View.VISIBLE : View.GONE);
                mNextText.setVisibility(View.GONE);
            }
        }

        protected void setActionEnabled(final boolean enabled) {
            if (nextButton.isText()) {
                mNextText.setEnabled(enabled);
                // Alpha 0.38 dims the disabled button. Only the view matching the current button
                // kind changes, so call this again after switching nextButton.
                mNextText.setAlpha(enabled ? 1.0f : 0.38f);
            } else {
                mNext.setEnabled(enabled);
                mNext.setAlpha(enabled ? 1.0f : 0.38f);
            }
        }

        protected void showButtons(final boolean isPreviousVisible, final boolean isNextVisible) {
            setPreviousVisible(isPreviousVisible);
            setNextVisible(isNextVisible);
        }

        /**
         * NONE keeps the old drawable and description; setPreviousVisible hides the button
         * instead. Only icon buttons or NONE fit here.
         */
        protected void setPreviousButton(final ToolbarButton previous) {
            previousButton = previous;
            if (previous != ToolbarButton.NONE) {
                mPrevious.setImageDrawable(ContextCompat.getDrawable(BaseWizardActivity.this, previous.iconRes));
                mPrevious.setContentDescription(getString(previous.labelRes));
            }
        }

        /**
         * Updates content only. Which of the two next views is visible changes only on the next
         * setNextVisible call.
         */
        protected void setNextButton(final ToolbarButton next) {
            nextButton = next;
            if (next.isText()) {
                mNextText.setText(next.getTextRes());
            } else if (next != ToolbarButton.NONE) {
                mNext.setImageDrawable(ContextCompat.getDrawable(BaseWizardActivity.this, next.getIconRes()));
                mNext.setContentDescription(getString(next.labelRes));
            }
        }

        /**
         * Clicks wrap the current button in a WizardToolbarActionEvent. The activity's default
         * handler for that event only reports it.
         */
        @OnClick(R.id.ttib_wz_tb_previous)
        protected void onPreviousClicked() {
            getEventBus().post(new WizardToolbarActionEvent(previousButton));
        }

        @OnClick(R.id.ttib_wz_tb_next)
        protected void onNextClicked() {
            getEventBus().post(new WizardToolbarActionEvent(nextButton));
        }

        @OnClick(R.id.tv_wz_tb_next)
        protected void onNextTextClicked() {
            getEventBus().post(new WizardToolbarActionEvent(nextButton));
        }

        /**
         * Sets the elevation for toolbar depending on the provided parameter.
         *
         * @param isElevated {@code true} to elevate the toolbar, otherwise {@code false}
         */
        protected void setElevated(final boolean isElevated) {
            ViewCompat.setElevation(mAppBar, isElevated ? mElevation : 0);
        }

        /**
         * Shows the progress inside the toolbar.
         *
         * @param isVisible {@code true} to show the progress indicator, otherwise {@code false}
         */
        protected void showProgress(final boolean isVisible) {
            mProgress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            // The next button is hidden while progress shows and shown when progress ends,
            // whatever its earlier visibility was.
            setNextVisible(!isVisible);
        }

        /**
         * Applies the provided toolbar configuration to the toolbar helper.
         *
         * @param configuration configuration to apply
         */
        protected void applyConfiguration(final ToolbarConfiguration configuration) {
            // Button visibility is not touched here; callers set it through showButtons.
            mTitle.setVisibility(configuration.editableTitle ? View.GONE : View.VISIBLE);
            mEditableTitle.setVisibility(configuration.editableTitle ? View.VISIBLE : View.GONE);
            setPreviousButton(configuration.previousButton);
            setTitleRes(configuration.titleRes);
            setNextButton(configuration.nextButton);
            setElevated(configuration.elevated);
        }
    }

    /**
     * Gets the {@link EventBus} for communicating with for the wizard activity.
     */
    public static EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Order matters here. The content view must exist before ToolbarHelper binds its views. Dialog
     * listeners are updated before any step is shown, so restored dialogs get this instance's
     * callbacks. The method is final; subclasses hook in through readExtras, restoreState and
     * createInitialStep.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.getAppComponent(getApplication()).inject(this);
        setContentView(getLayoutId());

        toolbarHelper = new ToolbarHelper(this);

        // hook us in the event bus for wizard messages
        getEventBus().register(this);

        if (isWideScreen()) {
            // make window background transparent
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } else {
            getWindow().setBackgroundDrawableResource(R.color.paper);
        }

        // update the dialog listener of every known dialog, e.g. to reattach it after rotation
        for (WizardDialog wizardDialog : WizardDialog.values()) {
            wizardDialog.updateDialogListener(getSupportFragmentManager(), getDialogListener(wizardDialog));
        }

        // After recreation, the step fragment restored by the fragment manager is reused through
        // its tag. On a fresh start a new fragment is always created. readExtras runs before the
        // initial step is shown, and only when the intent carries extras.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            getFragmentNavigator().navigateTo(currentStep, R.id.container, true, Transition.NONE);
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                readExtras(extras);
            }

            // show initial step
            getFragmentNavigator().navigateTo(createInitialStep(), R.id.container, false, Transition.NONE);
        }
    }

    /**
     * Final, so subclasses extend saveState instead. Overrides of saveState must call super to
     * keep the session and step keys.
     */
    @Override
    protected final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    /**
     * Subtypes are required to implement optional extra handling.
     *
     * @param extras extras of the starting intent, only called when present
     */
    protected abstract void readExtras(Bundle extras);

    /**
     * Creates the initial step
     *
     * @return initial step
     */
    protected abstract WizardStep createInitialStep();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unbinding, the toolbar views are null, so no ToolbarHelper view method may run
        // after this.
        getEventBus().unregister(this);
        getToolbarHelper().unbindViews();
    }

    /**
     * Back press reaches the default handling only when hasUnsavedChanges is false. That means
     * there is no current step fragment, or its isBackAllowed returns false.
     */
    @Override
    public final void onBackPressed() {
        if (!hasUnsavedChanges()) {
            // the current step did not consume the back press
            super.onBackPressed();
        }
    }

    /**
     * Used to save the current state of the activity on change to hold states over operating system
     * triggered recreations. Adding the provided parameters, see below, to you {@link Bundle} in
     * the subtype to have proper state support for wizards.
     *
     * @param bundle bundle to save the parameters to
     */
    protected void saveState(Bundle bundle) {
        // Both values are stored as Serializable. restoreState reads the same two keys, so the key
        // strings must stay in sync.
        bundle.putSerializable("wizard.poll.session", mSession);
        bundle.putSerializable("wizard.poll.current.step", currentStep);
    }

    /**
     * Implementation should restore any instance state that they passed over {@link #saveState(Bundle)}.
     *
     * @param instanceState bundle with saved states
     */
    protected void restoreState(Bundle instanceState) {
        // A key that was never saved yields null; for example, a null session stays null.
        mSession = (PollWizardSession) instanceState.getSerializable("wizard.poll.session");
        currentStep = (WizardStep) instanceState.getSerializable("wizard.poll.current.step");
    }

    protected int getLayoutId() {
        return R.layout.activity_wizard;
    }

    /**
     * Hides the keyboard if this activity has a focused view assiocated with.
     */
    protected void hideKeyboard() {
        // Does nothing when no view has focus.
        final View view = getCurrentFocus();
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Show a keyboard for the focused view and sets the cursor to the end of the text.
     */
    protected void showKeyboard() {
        final View view = getCurrentFocus();
        // Only a focused EditText gets the keyboard, and its cursor moves to the end of the text.
        if (view != null && view instanceof EditText) {
            final EditText editText = (EditText) view;
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Determines if the current step contains unsaved changes which should to prevent the parent
     * activity from handling the back key.
     *
     * @return {@code true} if changes should be prevented from being discarded, otherwise {@code false}
     */
    protected boolean hasUnsavedChanges() {
        final BaseWizardFragment currentStepFragment = getFragmentNavigator().getCurrentStepFragment();
        return currentStepFragment != null && currentStepFragment.isBackAllowed();
    }

    /**
     * Determines if the current session is allowed to be written into the stored session of this
     * wizard. This method is used before leaving fragments in order suppress storing of incompatible
     * or corrupted sessions.
     *
     * @param leaveStep step to check
     * @return {@code true} if the new session supersedes the existing one, otherwise {@code false}
     */
    protected boolean isStepAllowed(final WizardStep leaveStep) {
        // The default lets every step save; subclasses return false for steps whose session must
        // not replace the stored one.
        return true;
    }

    /**
     * Handler for any error occurred
     *
     * @param error error to handle
     * @return {@code true} if error handled, otherwise {@code false}
     */
    protected abstract boolean handleError(final com.zenvonia.model.errors.Error error);

    /**
     * Handler for wizard navigation events. The default behavior is to log and report the event as
     * unhandled.
     *
     * @param event event to handle
     */
    public void onEvent(final WizardNavigationEvent event) {
        // The default event handlers only log and report. Subclasses override them for the events
        // they support.
        final String msg = String.format("unhandled navigation event. step=%s, navigation=%s", getCurrentStep().name(), event.getStep().name());
        Ln.e(msg);
        Crashlytics.setString("WIZARD_ERROR", "WizardNavigationEvent");
        Crashlytics.setString("CURRENT_STEP", getCurrentStep().name());
        Crashlytics.setString("NAVIGATION", event.getStep().name());
        Crashlytics.logException(new UnsupportedOperationException());
    }

    /**
     * Handler for wizard action events. The default behavior is to log and report the event as
     * unhandled.
     *
     * @param event event to handle
     */
    public void onEvent(final WizardActionEvent event) {
        final String msg = String.format("unhandled wizard action event. step=%s, action=%s", getCurrentStep().name(), event.getAction().name());
        Ln.e(msg);
        Crashlytics.setString("WIZARD_ERROR", "WizardActionEvent");
        Crashlytics.setString("CURRENT_STEP", getCurrentStep().name());
        Crashlytics.setString("ACTION", event.getAction().name());
        Crashlytics.logException(new UnsupportedOperationException());
    }

    /**
     * Handler for toolbar action events. The default behavior is to log and report the event as
     * unhandled.
     *
     * @param event event to handle
     */
    public void onEvent(final WizardToolbarActionEvent event) {
        final String msg = String.format("unhandled toolbar action event. step=%s, action=%s", getCurrentStep().name(), event.getAction().name());
        Ln.e(msg);
        Crashlytics.setString("WIZARD_ERROR", "WizardToolbarActionEvent");
        Crashlytics.setString("CURRENT_STEP", getCurrentStep().name());
        Crashlytics.setString("ACTION", event.getAction().name());
        Crashlytics.logException(new UnsupportedOperationException());
    }

    /**
     * Shows a dialog over the {@link WizardDialogEvent}-
     *
     * @param event event to handle
     */
    public void onEvent(final WizardDialogEvent event) {
        showDialog(event.getDialog());
    }

    /**
     * Triggered when an error occurred somewhere in the controller.
     *
     * @param event error event
     */
    public void onEventMainThread(SimpleErrorEvent event) {
        // The current step fragment gets the error first. The activity's handleError is asked only
        // when the fragment returns false. The snackbar shows for 5000 ms only when neither
        // handles the error.
        final BaseWizardFragment currentStepFragment = getFragmentNavigator().getCurrentStepFragment();
        final com.zenvonia.model.errors.Error error = event.getError();
        // without a current step fragment the error is shown directly
        if (currentStepFragment == null || (!currentStepFragment.handleError(error) && !handleError(error))) {
            error.showMessageAsSnackbar(this, false, 5000, true);
        }
    }

    /**
     * Actual handling of the dialog display. In case the dialogs already exists in the fragment
     * manager the new listener is connected and the dialog displayed. Otherwise a appropriate
     * dialog fragment is created from the enum value.
     *
     * @param wizardDialog entry which defines the dialog which should be displayed
     */
    protected void showDialog(WizardDialog wizardDialog) {
        SimpleDialogFragment.Callback dialogListener = getDialogListener(wizardDialog);
        wizardDialog.showDialog(this, getSupportFragmentManager(), dialogListener);
    }

    /**
     * Gets the dialog listener bound to the given {@code dialog}. By default all dialog do not
     * have handling logic attached to that. Override this method and provide the required listener
     * mapped to the given dialog value.
     *
     * @param dialog dialog which listener should be retrieved
     * @return dialog callback attached to the given {@code dialog} value. However the listener may
     * be null
     */
    protected SimpleDialogFragment.Callback getDialogListener(final WizardDialog dialog) {
        // Every dialog gets the shared listener that dismisses on a positive click. Overrides may
        // return null, and showDialog passes that value on as is.
        switch (dialog) {
        default:
            return dialogListener;
        }
    }

    /**
     * Gets the toolbar configuration for a certain step. Every implementation *has* to implement
     * configurations for every step of the flow.
     *
     * @param nextStep step the toolbar configuration is retrieved from
     * @return a valid configuration for the given {@code nextStep}.
     */
    protected ToolbarConfiguration getToolbarConfiguration(final WizardStep nextStep) {
        final String msg = String.format("unhandled toolbar configuration. step=%s, next=%s", getCurrentStep().name(), nextStep.name());
        Ln.e(msg);
        Crashlytics.setString("WIZARD_ERROR", "getToolbarConfiguration");
        Crashlytics.setString("CURRENT_STEP", getCurrentStep().name());
        Crashlytics.setString("NEXT_STEP", nextStep.name());
        Crashlytics.logException(new UnsupportedOperationException());
        // This null reaches applyConfiguration, which dereferences it, so subclasses must cover
        // every step they show.
        return null;
    }

    /**
     * Gets the current step.
     *
     * @return current step
     */
    public WizardStep getCurrentStep() {
        return currentStep;
    }

    public FragmentNavigator getFragmentNavigator() {
        if (fragmentNavigator == null) {
            fragmentNavigator = new FragmentNavigator();
        }
        return fragmentNavigator;
    }

    public ToolbarHelper getToolbarHelper() {
        // onCreate creates the helper right after setContentView. Creating it earlier fails,
        // because the bound views do not exist yet.
        if (toolbarHelper == null) {
            toolbarHelper = new ToolbarHelper(this);
        }
        return toolbarHelper;
    }

    /**
     * Passes the latest session to the fragment of the given {@code step}, if present.
     *
     * @param step step which should be refreshed
     */
    public void refreshStep(final WizardStep step) {
        // Reads the field directly, so the navigator must already exist; the first
        // showStepFragment in onCreate creates it. Does nothing when the step has no fragment in
        // the manager.
        BaseWizardFragment findStepFragment = fragmentNavigator.findStepFragment(step);
        if (findStepFragment != null) {
            findStepFragment.onSessionChanged(mSession);
        }
    }

    /**
     * Create a {@link BaseWizardFragment} for the given step. Implementors should create the
     * required fragments for that specific step. This is called when no fragment of the step is
     * reused.
     *
     * @param step step for which to create a step
     * @return a fragment with the correct class for the given step or {@code null} if the given
     * step does not provide special behavior. In that case nothing will change.
     */
    public BaseWizardFragment createStepFragment(final WizardStep step) {
        final String msg = String.format("unhandled fragment creation. step=%s, next=%s", getCurrentStep().name(), step.name());
        Ln.e(msg);
        Crashlytics.setString("WIZARD_ERROR", "onCreateNewFragmentInstance");
        Crashlytics.setString("CURRENT_STEP", getCurrentStep().name());
        Crashlytics.setString("NEXT_STEP", step.name());
        Crashlytics.logException(new UnsupportedOperationException());
        // A null result makes showStepFragment keep the current step and toolbar.
        return null;
    }

    /**
     * Triggers the tracking of the given step.
     *
     * @param step step to refresh and regenerate the tracking for
     */
    public void trackScreenView(final WizardStep step) {
        final String msg = String.format("unhandled screen tracking. step=%s", step.name());
        Ln.e(msg);
        Crashlytics.setString("WIZARD_ERROR", "onTrackScreenView");
        Crashlytics.setString("CURRENT_STEP", getCurrentStep().name());
        Crashlytics.setString("NEXT_STEP", step.name());
        Crashlytics.logException(new UnsupportedOperationException());
    }

    @Override
    public void onLoginResult(boolean result, Bundle data) {
        // Both navigation buttons are shown again before the unhandled result is reported.
        getToolbarHelper().showButtons(true, true);
        final String msg = String.format("unhandled on data changed. step=%s, isEnteredDataValid=%s", getCurrentStep().name(), String.valueOf(result));
        Ln.e(msg);
        Crashlytics.setString("WIZARD_ERROR", "onDataChanged");
        Crashlytics.setString("CURRENT_STEP", getCurrentStep().name());
        Crashlytics.setString("IS_ENTERED_DATA_VALID", String.valueOf(result));
        Crashlytics.logException(new UnsupportedOperationException());
    }

    @Override
    public RecentInvitees getRecentInvitees() {
        return wizardPresenter;
    }

    /**
     * Helper view which determines if the current session contains pending changes which weren't
     * saved yet.
     *
     * @return {@code true} if the poll has unsaved changes. Otherwise {@code false}
     */
    protected boolean hasPendingChanges() {
        // Only sizes and membership are compared, so order is ignored, and membership relies on
        // equals of Date, SimpleMultiDay and TimeSlotTimes. Example: temporary days {D1, D2}
        // against saved {D2, D1} report no change, while {D1, D3} reports one. TEXT compares
        // option strings the same way. Other types always give false. session must be non-null.
        switch (mSession.getType()) {
        case DATE:
            // need to compare temp sessions with currrent sessions
            if (mSession.getTemporaryDays().size() != mSession.getDays().size()
                    || mSession.getTemporaryMultiDayEvents().size() != mSession.getMultiDayEvents().size()
                    || mSession.getTemporaryAllDayEvents().size() != mSession.getAllDayEvents().size()
                    || mSession.getTemporaryTimeSlotTimes().size() != mSession.getTimeSlotTimes().size()) {
                return true;
            }
            for (Date tempDate : mSession.getTemporaryDays()) {
                if (!mSession.getDays().contains(tempDate)) {
                    return true;
                }
            }
            for (SimpleMultiDay tempMultiDay : mSession.getTemporaryMultiDayEvents()) {
                if (!mSession.getMultiDayEvents().contains(tempMultiDay)) {
                    return true;
                }
            }
            for (Date tempAllDayDate : mSession.getTemporaryAllDayEvents()) {
                if (!mSession.getAllDayEvents().contains(tempAllDayDate)) {
                    return true;
                }
            }
            for (TimeSlotTimes tempTimeSlot : mSession.getTemporaryTimeSlotTimes()) {
                if (!mSession.getTimeSlotTimes().contains(tempTimeSlot)) {
                    return true;
                }
            }
            break;
        case TEXT:
            // need to compare temp sessions with currrent sessions
            if (mSession.getTemporaryTextOptions().size() != mSession.getTextOptions().size()) {
                return true;
            }
            for (String tempDate : mSession.getTemporaryTextOptions()) {
                if (!mSession.getTextOptions().contains(tempDate)) {
                    return true;
                }
            }
            break;
        default:
            break;
        }
        return false;
    }
}
