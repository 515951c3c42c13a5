/*
 * Shows a dialog that cannot be cancelled and asks for extra contact details: full name with
 * address, email, and phone, each group shown only when its flag is set. Flags, prefill texts and
 * the admin name come from the arguments in onCreate, are saved in onSaveInstanceState and are
 * read back in onCreateView; onViewCreated then shows or hides the fields and fills them. The
 * positive button validates the asked groups and passes the parsed values and the list from
 * setAnswerIds to an ExtraAnswerCallback. The negative button, or any dismissal before an answer,
 * calls the callback's onAction.
 */
package com.zenvonia.fragments.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.android.R;

import java.util.List;

import unnamed.AnalyticsProvider;
import unnamed.Analytics;
import unnamed.BaseOptionsFragment;
import unnamed.EmailValidator;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.ScreenViewEvent;

public class AskExtraDialogFragment extends BaseOptionsFragment {
    @Bind(R.id.tv_ae_text) protected TextView mText;
    @Bind(R.id.et_ae_name) protected EditText mFullNameEditText;
    @Bind(R.id.et_ae_address) protected EditText mAddressEditText;
    @Bind(R.id.et_ae_email) protected EditText mEmailEditText;
    @Bind(R.id.et_ae_phone) protected EditText mPhoneEditText;

    /**
     * Both buttons set this before acting, and onDismiss checks it so that a dismissal after a
     * button press does not run the negative path again.
     */
    private boolean answered = false;

    private boolean askAddress;
    private String fullNamePrefill;
    private String addressPrefill;
    private boolean askEmail;
    private String emailPrefill;
    private boolean askPhone;
    private String phonePrefill;
    private String adminName;
    private ScreenType screenType = ScreenType.UNDEFINED;

    /**
     * Set by setAnswerIds and passed back unchanged in onAnswered; it stays null if setAnswerIds
     * was never called.
     */
    private List<Integer> answerIds;

    private String firstName;
    private String lastName;
    private String address;
    private String email;
    private String phone;

    /**
     * Only the screen type goes into the arguments, so the ask flags and prefills read in onCreate
     * default to false and null unless the bundle also carries those keys.
     */
    public static AskExtraDialogFragment newInstance(ScreenType screenType) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("extra.screen.type.start", screenType);

        AskExtraDialogFragment fragment = new AskExtraDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            askEmail = arguments.getBoolean("extra.bool.ask.email", false);
            askAddress = arguments.getBoolean("extra.bool.ask.address", false);
            askPhone = arguments.getBoolean("extra.bool.ask.phone", false);
            adminName = arguments.getString("extra.string.admin.name", "");
            fullNamePrefill = arguments.getString("extra.string.ask.address.name", null);
            addressPrefill = arguments.getString("extra.string.ask.address.address", null);
            emailPrefill = arguments.getString("extra.string.ask.email", null);
            phonePrefill = arguments.getString("extra.string.ask.phone", null);
            // If arguments exist but lack this key, screenType becomes null instead of keeping
            // UNDEFINED.
            screenType = (ScreenType) arguments.getSerializable("extra.screen.type.start");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setRetainInstance(true);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both the fragment and the dialog are made non-cancelable, so back presses and outside
        // touches cannot close it, and only the button handlers call dismiss.
        setCancelable(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state overrides the argument values read in onCreate; screenType is not saved, so
        // it keeps the argument value.
        if (savedInstanceState != null) {
            askEmail = savedInstanceState.getBoolean("extra.bool.ask.email", false);
            askAddress = savedInstanceState.getBoolean("extra.bool.ask.address", false);
            askPhone = savedInstanceState.getBoolean("extra.bool.ask.phone", false);
            adminName = savedInstanceState.getString("extra.string.admin.name", "");
            fullNamePrefill = savedInstanceState.getString("extra.string.ask.address.name", null);
            addressPrefill = savedInstanceState.getString("extra.string.ask.address.address", null);
            emailPrefill = savedInstanceState.getString("extra.string.ask.email", null);
            phonePrefill = savedInstanceState.getString("extra.string.ask.phone", null);
        }
        return inflater.inflate(R.layout.dialog_po_ask_extra, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The screen view is tracked only on first creation, so a recreated view is not counted
        // twice.
        if (savedInstanceState == null) {
            Analytics.getInstance()
                    .track(new ScreenViewEvent(screenType, ScreenName.POLL_ASK_EXTRA))
                    .to(AnalyticsProvider.FIREBASE)
                    .send();
        }
        if (askAddress) {
            mAddressEditText.setVisibility(View.VISIBLE);
            mFullNameEditText.setVisibility(View.VISIBLE);
        } else {
            mAddressEditText.setVisibility(View.GONE);
            mFullNameEditText.setVisibility(View.GONE);
        }
        if (askEmail) {
            mEmailEditText.setVisibility(View.VISIBLE);
        }
        else {
            mEmailEditText.setVisibility(View.GONE);
        }
        if (askPhone) {
            mPhoneEditText.setVisibility(View.VISIBLE);
        }
        else {
            mPhoneEditText.setVisibility(View.GONE);
        }

        // adminName is null only when neither arguments nor saved state were present, because
        // getString falls back to an empty string.
        if (adminName != null) {
            mText.setText(String.format(getString(R.string.dialog_poll_ask_extra_text), adminName));
        }


        if (fullNamePrefill != null) {
            mFullNameEditText.setText(fullNamePrefill);
        }
        if (addressPrefill != null) {
            mAddressEditText.setText(addressPrefill);
        }
        if (emailPrefill != null) {
            mEmailEditText.setText(emailPrefill);
        }
        if (phonePrefill != null) {
            mPhoneEditText.setText(phonePrefill);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("extra.bool.ask.email", askEmail);
        outState.putBoolean("extra.bool.ask.address", askAddress);
        outState.putBoolean("extra.bool.ask.phone", askPhone);
        outState.putString("extra.string.admin.name", adminName);
        outState.putString("extra.string.ask.address.name", fullNamePrefill);
        outState.putString("extra.string.ask.address.address", addressPrefill);
        outState.putString("extra.string.ask.email", emailPrefill);
        outState.putString("extra.string.ask.phone", phonePrefill);
    }

    @Override
    public void onDestroyView() {
        // With the instance retained, clearing the dismiss message keeps the dialog from
        // dismissing the fragment when its view is torn down on a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @OnClick(R.id.bu_ae_positive)
    protected void onPositiveClicked() {
        answered = true;
        // answered is set before validation, so a failed attempt still suppresses the negative
        // path in onDismiss. validateInput runs only when the callback is an ExtraAnswerCallback;
        // otherwise nothing is reported and the dialog stays open.
        if (getCallback() != null && getCallback() instanceof ExtraAnswerCallback && validateInput()) {
            ((ExtraAnswerCallback) getCallback()).onAnswered(answerIds, firstName, lastName, address, email, phone);
            dismiss();
        }
    }

    @OnClick(R.id.bu_ae_negative)
    protected void onNegativeClicked() {
        // answered must be set first, because dismiss triggers onDismiss, which would otherwise
        // call this method again.
        answered = true;
        if (getCallback() != null) {
            getCallback().onAction();
        }
        dismiss();
    }

    /**
     * Checks the asked groups in the order name, address, email, phone and stops at the first
     * failure, setting an error only on that field; results go into the fields that
     * onPositiveClicked passes on.
     */
    private boolean validateInput() {
        if (askAddress) {
            String name = mFullNameEditText.getText().toString().trim();
            if (name.length() <= 0 || name.length() > getResources().getInteger(R.integer.ask_extra_full_name_max)) {
                mFullNameEditText.setError(getString(R.string.ask_extra_error_name));
                return false;
            }
            // The name needs at least one space. For example, "Anna Maria Lopez" splits into three
            // parts and lastIndexOf(" ") is 10, so firstName is "Anna Maria" and lastName is
            // "Lopez". Repeated inner spaces stay at the end of firstName.
            if (name.split(" ").length <= 1) {
                mFullNameEditText.setError(getString(R.string.ask_extra_error_name));
                return false;
            }
            else {
                firstName = name.substring(0, name.lastIndexOf(" "));
                lastName = name.substring(name.lastIndexOf(" ")+1, name.length());
            }

            address = mAddressEditText.getText().toString().trim();
            if (TextUtils.isEmpty(address) || address.length() > getResources().getInteger(R.integer.ask_extra_address_max)) {
                mAddressEditText.setError(getString(R.string.ask_extra_error_address));
                return false;
            }
        }

        if (askEmail) {
            email = mEmailEditText.getText()
                    .toString()
                    .trim();
            // Email must fall within the resource length range before the EmailValidator format
            // check runs.
            if (email.length() < getResources().getInteger(R.integer.ask_extra_email_min) || email.length() > getResources().getInteger(R.integer.ask_extra_email_max)) {
                mEmailEditText.setError(getString(R.string.ask_extra_error_email));
                return false;
            }
            if (!EmailValidator.isValidEmail(email)) {
                mEmailEditText.setError(getString(R.string.ask_extra_error_email));
                return false;
            }
        }

        if (askPhone) {
            phone = mPhoneEditText.getText()
                    .toString()
                    .trim();
            // Everything except digits and plus signs is removed, so "+1 (555) 010-2000" becomes
            // "+15550102000" (12 characters). The cleaned text is written back into the field even
            // when the checks below fail.
            phone = phone.replaceAll("[^+0-9]", "");
            mPhoneEditText.setText(phone);
            if (phone.length() < getResources().getInteger(R.integer.ask_extra_phone_min) || phone.length() > getResources().getInteger(R.integer.ask_extra_phone_max)) {
                mPhoneEditText.setError(getString(R.string.ask_extra_error_phone));
                return false;
            }
            if (!EmailValidator.isValidPhone(phone)) {
                mPhoneEditText.setError(getString(R.string.ask_extra_error_phone));
                return false;
            }

        }

        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismissal with no button press counts as a negative answer; onNegativeClicked sets
        // answered, so its own dismiss call does not loop back here.
        if (!answered) {
            onNegativeClicked();
        }
        super.onDismiss(dialog);
    }

    public void setAnswerIds(List<Integer> answerIds) {
        this.answerIds = answerIds;
    }

    /**
     * This callback type is required by the positive button. onAnswered receives the answer id
     * list, the name split at its last space, and the trimmed address, email and cleaned phone.
     */
    public static abstract class ExtraAnswerCallback extends OptionsCallback {
        public abstract void onAnswered(List<Integer> ids, String nameFirst, String namelast, String address, String email, String phone);
    }
}
