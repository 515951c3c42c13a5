/*
 * Wizard step that edits a poll's voting options: if-need-be answers, hidden poll, one vote per
 * participant, a per-option participant limit, and which contact details to ask for. setupViews
 * copies values from pollSession into the switches and disables options that an existing poll can
 * no longer change; onSessionChanged writes the switch states and participantLimit back. Three
 * checked-change listeners keep if-need-be exclusive with one vote and the limit, and they use
 * setCheckedSilently so they don't trigger each other. The limit is picked in a
 * SimpleDialogFragment holding a NumberPicker, and its callbacks are reattached when the dialog is
 * found again under its tag.
 */
package com.zenvonia.fragments.wizard;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.models.enums.LevelsType;

import java.lang.reflect.Method;

import unnamed.BaseWizardFragment;
import unnamed.UserManager;
import android.support.v7.app.AlertDialog;

public class WizardSettingsFragment extends BaseWizardFragment {

    /**
     * Puts the session and the edit flag into the fragment arguments so they survive recreation.
     * readArguments reads the flag back under the same key.
     */
    public static WizardSettingsFragment newInstance(PollWizardSession session, boolean editMode) {

        Bundle args = new Bundle();
        args.putSerializable("wizard.poll.session", session);
        args.putBoolean("extra.bool.edit.mode", editMode);

        WizardSettingsFragment fragment = new WizardSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Views
    @Bind(R.id.sw_wz_ifneeedbe) protected CompoundButton mIfNeedBeButton;
    @Bind(R.id.sw_wz_hidden) protected CompoundButton mHiddenPollButton;
    @Bind(R.id.sw_wz_one_vote) protected CompoundButton mOneVoteButton;
    @Bind(R.id.sw_wz_limited_poll) protected CompoundButton mLimitedButton;
    @Bind(R.id.sw_wz_ask_address) protected CompoundButton mAskAddressButton;
    @Bind(R.id.sw_wz_ask_email) protected CompoundButton mAskEmailButton;
    @Bind(R.id.sw_wz_ask_phone) protected CompoundButton mAskPhoneButton;

    @Bind(R.id.tv_wz_limited_participants_text) protected TextView mLimitedParticipantsText;
    @Bind(R.id.rl_wz_limited_poll_options) protected ViewGroup mLimitedParticipantsView;

    // Wrapper for label and switches
    @Bind(R.id.rl_wz_ifneedbe) protected ViewGroup mIfNeedBeWrapper;
    @Bind(R.id.rl_wz_one_vote) protected ViewGroup mOneVoteWrapper;
    @Bind(R.id.rl_wz_limited_poll) protected ViewGroup mLimitedWrapper;
    @Bind(R.id.cv_wz_settings_binding_participation) protected CardView mBindingParticipationView;
    @Bind(R.id.rl_wz_ask_address) protected ViewGroup mAskAddressWrapper;
    @Bind(R.id.rl_wz_ask_email) protected ViewGroup mAskEmailWrapper;
    @Bind(R.id.rl_wz_ask_phone) protected ViewGroup mAskPhoneWrapper;

    // Fields
    private boolean editMode = false;

    private AlertDialog dialog = null;

    private boolean hasAskFields = false;
    private boolean premiumUser = false;

    /**
     * Number of participants allowed per option, where 0 means no limit. The listeners and the
     * picker dialog update it, and onSessionChanged saves it as the column constraint.
     */
    protected int participantLimit;

    // Listeners
    // IfNeedBe
    private CompoundButton.OnCheckedChangeListener ifNeedBeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Changing if-need-be in either direction clears one vote and the limit. The
                    // silent setter keeps oneVoteListener and limitedListener from running, since
                    // each of them would uncheck this switch again.
                    setCheckedSilently(mOneVoteButton, false, oneVoteListener);
                    setCheckedSilently(mLimitedButton, false, limitedListener);
                    participantLimit = 0;

                    // The limited switch was turned off silently, so limitedListener did not hide
                    // the options row. The row is hidden here instead, but only when if-need-be
                    // becomes checked.
                    if (checked) {
                        mLimitedParticipantsView.setVisibility(View.GONE);
                    }
                }
            };

    // One Vote
    private CompoundButton.OnCheckedChangeListener oneVoteListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Checking or unchecking one vote always turns if-need-be off without running
                    // ifNeedBeListener, so the limit switch keeps its state.
                    setCheckedSilently(mIfNeedBeButton, false, ifNeedBeListener);
                }
            };

    // Limited participants
    private CompoundButton.OnCheckedChangeListener limitedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    setCheckedSilently(mIfNeedBeButton, false, ifNeedBeListener);
                    mLimitedParticipantsView.setVisibility(checked ? View.VISIBLE : View.GONE);

                    if (checked) {
                        // The starting limit is never below the largest participation count
                        // already recorded and is at least 1. For example, a count of 0 gives 1
                        // and a count of 4 gives 4. The dialog then lets the user pick a different
                        // value.
                        int highestCount = pollSession.getHighestParticipationCount();
                        participantLimit = Math.max(1, highestCount);
                        mLimitedParticipantsText.setText(getResources().getQuantityString(
                                R.plurals.participants_per_option,
                                participantLimit,
                                participantLimit));

                        showLimitDialog();
                    } else {
                        participantLimit = 0;
                    }
                }
            };

    // Lifecycle
    @Override
    public void onDestroyView() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);

        editMode = arguments.getBoolean("extra.bool.edit.mode");
    }

    @Override protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        // Poll already exists on server? This means we're in edit mode
        editMode = pollSession.existsOnServer();
    }

    @Override public int getLayoutResId() {
        return R.layout.fragment_wz_settings;
    }

    @Override public void setupViews() {
        // Premium status is read once per view setup. updateAskFields uses it to decide whether
        // the contact-detail card is shown and which of its switches stay enabled.
        premiumUser = UserManager.getInstance().getUser().isPremiumUser();

        boolean ifNeedBe = pollSession.getLevelsType() == LevelsType.YESNOIFNEEDBE;

        if (editMode) { // existing poll in edit mode -> disable if needed be toggle
            mIfNeedBeWrapper.setEnabled(false);
            mIfNeedBeButton.setEnabled(false);
            mIfNeedBeWrapper.setAlpha(0.38f);

            // This is the highest number of votes any one participant has cast. A value of 2 means
            // one vote per participant can no longer hold, so that switch is locked; a value of 1
            // leaves it editable.
            int mostVotesByParticipant = pollSession.getMostVotesByParticipant();

            if (ifNeedBe) { // disable one vote and limited participants as well
                mOneVoteWrapper.setEnabled(false);
                mOneVoteButton.setEnabled(false);
                mOneVoteWrapper.setAlpha(0.38f);

                mLimitedWrapper.setEnabled(false);
                mLimitedButton.setEnabled(false);
                mLimitedWrapper.setAlpha(0.38f);
            } else if (mostVotesByParticipant > 1) { // a participant already voted more than once -> disable one vote
                mOneVoteWrapper.setEnabled(false);
                mOneVoteButton.setEnabled(false);
                mOneVoteWrapper.setAlpha(0.38f);
            }
        }

        // Apply switch values
        mIfNeedBeButton.setOnCheckedChangeListener(null);
        // The listener was detached just before this, so restoring a saved if-need-be value does
        // not clear the one-vote and limit values restored next.
        mIfNeedBeButton.setChecked(ifNeedBe);

        mHiddenPollButton.setChecked(pollSession.isHidden());

        mOneVoteButton.setChecked(pollSession.isRowConstraint());
        mOneVoteButton.setOnCheckedChangeListener(null);

        // A positive column constraint means a limit was saved, so the switch is checked and the
        // options row is shown. limitedListener is not attached yet, so this does not open the
        // picker dialog. Otherwise the text reads as unlimited and the row keeps its layout
        // visibility.
        participantLimit = pollSession.getColumnConstraint();
        if (participantLimit > 0) {
            mLimitedButton.setChecked(true);
            mLimitedParticipantsText.setText(getResources().getQuantityString(
                    R.plurals.participants_per_option,
                    participantLimit,
                    participantLimit));
            mLimitedParticipantsView.setVisibility(View.VISIBLE);

        } else {
            mLimitedParticipantsText.setText(getString(R.string.unlimited_participants));
        }

        updateAskFields(pollSession);

        // re-attach actual listeners
        mIfNeedBeButton.setOnCheckedChangeListener(ifNeedBeListener);
        // The listeners are attached only after all values are applied, so none of the restores
        // above run the mutual-exclusion logic.
        mOneVoteButton.setOnCheckedChangeListener(oneVoteListener);
        mLimitedButton.setOnCheckedChangeListener(limitedListener);

        // A picker dialog still registered under its tag, as after a configuration change, gets
        // callbacks that point at this fragment. Its result then still updates participantLimit
        // and the label.
        SimpleDialogFragment existingNumberPickerDialog =
                (SimpleDialogFragment) getFragmentManager().findFragmentByTag("dialog.number.picker");
        if (existingNumberPickerDialog != null) {
            attachPickerCallbacks(existingNumberPickerDialog);
        }
    }

    @Override public void onSessionChanged(PollWizardSession session) {
        // Copies the current UI state into the session. The limit comes from participantLimit
        // rather than from mLimitedButton, so the saved constraint is whatever the listeners and
        // the dialog last set.
        session.setIsHidden(mHiddenPollButton.isChecked());
        session.setLevelsType(mIfNeedBeButton.isChecked()
                ? LevelsType.YESNOIFNEEDBE : LevelsType.YESNO);
        session.setIsRowConstraint(mOneVoteButton.isChecked());

        session.setColumnConstraint(participantLimit);

        session.setIsAskAddress(mAskAddressButton.isChecked());
        session.setIsAskEmail(mAskEmailButton.isChecked());
        session.setIsAskPhone(mAskPhoneButton.isChecked());
    }

    @Override public boolean isStepValid() {
        // Any combination of settings is accepted, so this step never blocks moving on.
        return true;
    }

    @Override public boolean handleError(com.zenvonia.model.errors.Error error) {
        // Returns false for every error, so this step handles none of them itself.
        return false;
    }

    // Click handling for label to switch interplay
    /** IfNeedBe */
    @OnClick(R.id.rl_wz_ifneedbe)
    protected void onIfNeedBeClicked() {
        // Tapping the row around a switch toggles it, which runs the switch's checked-change
        // listener just as a direct tap would.
        mIfNeedBeButton.toggle();
    }

    /** Hidden poll */
    @OnClick(R.id.rl_wz_hidden)
    protected void onHiddenPollClicked() {
        mHiddenPollButton.toggle();
    }

    /** One vote */
    @OnClick(R.id.rl_wz_one_vote)
    protected void onOneVoteClicked() {
        mOneVoteButton.toggle();
    }

    /** Limited participants */
    @OnClick(R.id.rl_wz_limited_poll)
    protected void onLimitedClick() {
        mLimitedButton.toggle();
    }

    /** Limit view click */
    @OnClick(R.id.rl_wz_limited_poll_options)
    protected void onLimitedPollClicked() {
        // Opens the picker again so an existing limit can be changed without toggling the switch.
        showLimitDialog();
    }

    /** Ask Address */
    @OnClick(R.id.rl_wz_ask_address)
    protected void onAskAddressClicked() {
        mAskAddressButton.toggle();
    }

    /** Ask Email */
    @OnClick(R.id.rl_wz_ask_email)
    protected void onAskEmailClicked() {
        mAskEmailButton.toggle();
    }

    /** Ask Phone */
    @OnClick(R.id.rl_wz_ask_phone)
    protected void onAskPhoneClicked() {
        mAskPhoneButton.toggle();
    }

    // Helpers
    private void updateAskFields(PollWizardSession session) {
        // hasAskFields only ever changes from false to true, so once a session has requested any
        // contact field the card stays available. When neither that nor premium status holds, the
        // card's visibility is left untouched.
        if (session.isAskAddress() || session.isAskEmail() || session.isAskPhone()) {
            hasAskFields = true;
        }

        //show ask_fields only for premium users && for users who previously had them set up
        if (hasAskFields || premiumUser) {
            mBindingParticipationView.setVisibility(View.VISIBLE);

            // assign values from model
            mAskAddressButton.setChecked(session.isAskAddress());
            mAskEmailButton.setChecked(session.isAskEmail());
            mAskPhoneButton.setChecked(session.isAskPhone());

            // if it's not a premium user, disable fields which are not checked
            if(!premiumUser) {
                if (!mAskAddressButton.isChecked()) {
                    mAskAddressButton.setEnabled(false);
                    mAskAddressWrapper.setEnabled(false);
                }

                if (!mAskEmailButton.isChecked()) {
                    mAskEmailButton.setEnabled(false);
                    mAskEmailWrapper.setEnabled(false);
                }

                if (!mAskPhoneButton.isChecked()) {
                    mAskPhoneButton.setEnabled(false);
                    mAskPhoneWrapper.setEnabled(false);
                }
            }
        }
    }

    private void showLimitDialog() {
        // Builds a cancelable dialog around the number-picker layout. The picker itself is set up
        // later in configurePicker.
        SimpleDialogFragment numberPickerDialog = new SimpleDialogFragment.Builder(getContext())
                .setLayoutRes(R.layout.dialog_simple_number_picker)
                .setTitleRes(R.string.settings_limited_poll_settings_title)
                .setPositiveTextRes(R.string.confirm)
                .setNegativeTextRes(R.string.cancel)
                .setMessageHidden(true)
                .setCancelable(true)
                .create();

        // show only commits a fragment transaction, so the dialog's view usually does not exist
        // yet. For that reason attachPickerCallbacks also waits for onViewCreated.
        numberPickerDialog.show(getFragmentManager(), "dialog.number.picker");
        attachPickerCallbacks(numberPickerDialog);
    }

    private void attachPickerCallbacks(SimpleDialogFragment dialogFragment) {
        // Configures the picker right away if the dialog already has a view, as for a dialog found
        // again by its tag. Otherwise onViewCreated below does it.
        if (dialogFragment.getView() != null) {
            configurePicker(dialogFragment.getView());
        }

        dialogFragment.setCallback(new SimpleDialogFragment.Callback() {
            @Override public void onViewCreated(View view, Bundle savedInstanceState) {
                configurePicker(view);
            }

            @Override public void onPositiveClicked(SimpleDialogFragment dialogFragment) {
                // Starts from 0, so if the dialog has no view the limit is cleared and the text
                // shows unlimited participants. The picker's minimum is at least 1, so any value
                // read from it is positive.
                participantLimit = 0;

                if (dialogFragment.getView() != null) {
                    NumberPicker numberPicker = ((NumberPicker) dialogFragment.getView()
                            .findViewById(R.id.np_sd_integer));
                    participantLimit = numberPicker.getValue();
                }

                if (participantLimit > 0) {
                    mLimitedParticipantsText.setText(getResources().getQuantityString(
                            R.plurals.participants_per_option,
                            participantLimit,
                            participantLimit));
                } else {
                    mLimitedParticipantsText.setText(R.string.unlimited_participants);
                }
            }
        });
    }

    private void configurePicker(View dialogView) {
        NumberPicker picker = ((NumberPicker) dialogView.findViewById(R.id.np_sd_integer));
        picker.setFormatter(new NumberPicker.Formatter() {
            // Shows each wheel entry as a pluralized participant count instead of the bare number.
            @Override public String format(int i) {
                return getResources().getQuantityString(R.plurals.number_of_participants, i, i);
            }
        });

        // The range runs from the largest existing participation count (at least 1) up to 100,
        // without wrapping. For example, a count of 7 allows 7 to 100.
        int highestCount = pollSession.getHighestParticipationCount();
        picker.setMinValue(Math.max(1, highestCount));
        picker.setMaxValue(100);
        picker.setWrapSelectorWheel(false);
        // Blocks focus on the picker's inner text field, so the value changes only through the
        // wheel.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Step the picker once through its hidden changeValueByOne method; failures are ignored
        try {
            // changeValueByOne is not public API, so it is looked up by name and made accessible.
            // Called with true, it advances the value by one. Any lookup or invocation failure
            // simply skips this step.
            Method m = picker.getClass().getDeclaredMethod(
                    "changeValueByOne",
                    boolean.class);
            m.setAccessible(true);
            m.invoke(picker, true);
        } catch (Exception ignored) {
        }

        // A set limit then replaces the stepped value, so the dialog opens showing the current
        // choice.
        if (participantLimit > 0) {
            picker.setValue(participantLimit);
        }
    }

    private void setCheckedSilently(CompoundButton button, boolean checked,
            CompoundButton.OnCheckedChangeListener listener) {
        // Detaching the listener around setChecked changes the state without a callback, and then
        // the given listener is put back. Callers pass the button's own listener so it stays
        // attached.
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }
}
