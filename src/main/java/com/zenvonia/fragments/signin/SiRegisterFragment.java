/*
 * Email sign-up screen. It collects a name, email and password, keeps the sign-up button enabled
 * only while all three pass basic checks and no request is running, and submits them to
 * UserRequestManager. On first creation it requests a credential hint and fills the form from the
 * hint result or from stored preferences. On recreation it restores the email, password and
 * loading state from the saved bundle. The loading flag is shared state: register sets it,
 * showErrors clears it, and the button and editor-action logic both check it. Outcomes are
 * reported to the host activity through OnboardingNavigator, which onAttach requires.
 */
package com.zenvonia.fragments.signin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.model.errors.Error;
import com.google.android.gms.auth.api.credentials.Credential;

import java.util.Locale;

import roboguice.util.Ln;

import unnamed.Analytics;
import unnamed.AnalyticsProvider;
import unnamed.BaseFragment;
import unnamed.CredentialsHelper;
import unnamed.DeviceUtils;
import unnamed.EmailValidator;
import unnamed.ErrorHandler;
import unnamed.OnboardingNavigator;
import unnamed.PrefsHelper;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.UserRequestManager;
import unnamed.UserSignupEvent;

public class SiRegisterFragment extends BaseFragment {

    @Bind(R.id.et_si_email) protected EditText mEmail;
    @Bind(R.id.et_si_password) protected EditText mPassword;
    @Bind(R.id.bu_si_signUp) protected Button mSignUp;
    @Bind(R.id.et_si_name) protected EditText mName;
    @Bind(R.id.iv_si_visibility) protected ImageView mVisibilityIcon;
    @Bind(R.id.progressBar) protected ProgressBar mProgressBar;

    /**
     * Host activity, set in onAttach, which receives the navigation events.
     */
    private OnboardingNavigator listener;
    /**
     * True while the password is shown as plain text. It is reset to false whenever the password
     * field loses focus.
     */
    private boolean passwordVisible = false;

    /**
     * True from the moment register starts until showErrors runs. The success path leaves it set,
     * so the button stays disabled afterward.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_si_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before any of the view fields below are used.
        ButterKnife.bind(this, view);

        if (savedInstanceState != null) {
            mEmail.setText(savedInstanceState.getString("si.email", ""));
            mPassword.setText(savedInstanceState.getString("si.password", ""));

            // A missing key means false. The progress bar and the blank button label then match a
            // request that is still running.
            loading = savedInstanceState.getBoolean("si.email.is.loading", false);
            mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            mSignUp.setText(loading ? "" : getString(R.string.log_in_button));

        } else {

            // The hint picker and the screen tracking run only on first creation, so recreating
            // the view does not reopen the picker or count a second screen view.
            requestCredentialHint();

            trackScreen(ScreenType.LAUNCH, ScreenName.EMAIL_SIGN_UP);
        }

        // A retained instance keeps this object, and therefore its fields, across configuration
        // changes.
        setRetainInstance(true);

        // Runs last so the button reflects any restored or prefilled text and the loading flag.
        updateSignUpButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the loading flag is written here.
        outState.putBoolean("si.email.is.loading", loading);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time if the host cannot receive onboarding events, rather than failing
        // later on first use.
        if (context instanceof OnboardingNavigator) {
            listener = (OnboardingNavigator) context;
        } else {
            throw new ClassCastException("Activity must implement " + OnboardingNavigator.class.getSimpleName());
        }
    }

    @OnClick(R.id.bu_si_signUp)
    protected void onSignUpClick() {
        // Registration starts only for an email that EmailValidator accepts. The activation flag
        // is always false from this path.
        if (validateEmail(mEmail.getText().toString())) {
            hideKeyboard();
            register(false);
        } else {
            showInvalidEmailDialog();
        }
    }

    @OnClick(R.id.iv_si_visibility)
    protected void onPasswordVisibilityClick() {
        passwordVisible = !passwordVisible;

        // The cursor position is saved before the transformation is swapped and restored after it,
        // so a cursor after the third character stays there.
        int position = mPassword.getSelectionStart();
        updatePasswordVisibility();
        mPassword.setSelection(position);
    }

    @OnFocusChange(R.id.et_si_password)
    protected void onPasswordFocusChange(boolean focused) {
        // The toggle is shown only while the password field has focus. Leaving the field hides the
        // toggle and masks the password again.
        if (focused) {
            mVisibilityIcon.setVisibility(View.VISIBLE);
        } else {
            mVisibilityIcon.setVisibility(View.GONE);
            passwordVisible = false;
            updatePasswordVisibility();
        }
    }

    /**
     * Each text change in any field re-evaluates whether sign-up is allowed.
     */
    @OnTextChanged(R.id.et_si_name)
    protected void onNameTextChange() {
        updateSignUpButton();
    }

    @OnTextChanged(R.id.et_si_password)
    protected void onPasswordTextChange() {
        updateSignUpButton();
    }

    @OnTextChanged(R.id.et_si_email)
    protected void onEmailTextChange() {
        updateSignUpButton();
    }

    @OnEditorAction(R.id.et_si_password)
    protected boolean onPasswordEditorAction(int actionId, KeyEvent event) {
        boolean executed = false;
        // Accepts the IME Done action, or an Enter key-down. The event can be null for IME
        // actions, so it is null-checked, and the && checks group before the ||.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Returns true even when no click follows, so Done or Enter is consumed while loading
            // or while the form is invalid.
            executed = true;
            if (!loading && mSignUp.isEnabled()) {
                // Goes through onSignUpClick, the same path as a tap, including email validation.
                mSignUp.performClick();
            }
        }
        return executed;
    }

    /**
     * Runs on the UI thread from the failure callback. It resets the loading UI, then shows one
     * dialog for each error.
     */
    protected void showErrors(ErrorHandler errorHandler) {
        // Guards against a failure that arrives after the fragment is detached, when views and the
        // fragment manager are unusable.
        if (!isAdded()) return;

        loading = false;
        mSignUp.setText(R.string.sign_up);
        mSignUp.setEnabled(true);
        mProgressBar.setVisibility(View.GONE);

        for (Error e : errorHandler.getErrors()) {

            // The tag combines type and subtype, for example TAG.EMAIL.ALREADY_USED, so different
            // errors get separate dialog tags.
            String tag = String.format("%s.%s.%s", SimpleDialogFragment.TAG, e.getType(), e.getSubType());

            switch (e.getType()) {
                case EMAIL:
                    // For an email that is already used, the dialog offers to switch to log-in.
                    // Other email errors show an invalid-email dialog.
                    if (e.getSubType() == Error.SubType.ALREADY_USED) {
                        String message = String.format(Locale.getDefault(), getString(R.string.email_already_used_message), mEmail.getText().toString());
                        SimpleDialogFragment dialog = new SimpleDialogFragment.Builder(getActivity())
                                .setTitleRes(R.string.email_already_used_title)
                                .setMessage(message)
                                .setPositiveColored(false)
                                .setPositiveTextRes(R.string.log_in_button)
                                .setNegativeTextRes(R.string.cancel)
                                .create();

                        dialog.setCallback(new SimpleDialogFragment.Callback() {
                            @Override
                            public void onPositiveClicked(SimpleDialogFragment dialog) {
                                // Sends the current email text along with the switch event.
                                listener.onOnboardingEventWithData(OnboardingNavigator.OnboardingEvent.SWITCH_FROM_SIGNUP, mEmail.getText().toString());
                            }
                        });

                        dialog.show(getFragmentManager(), tag);
                    } else {
                        new SimpleDialogFragment.Builder(getActivity())
                                .setTitleRes(R.string.invalid_email_title)
                                .setMessage(getString(R.string.invalid_email_message_alternative, mEmail.getText().toString()))
                                .setPositiveColored(false)
                                .setNegativeHidden(true)
                                .setPositiveTextRes(R.string.action_try_again)
                                .create()
                                .show(getFragmentManager(), tag);
                    }
                    break;
                // Password errors reuse the invalid-email title but show the error's own message.
                case PASSWORD:
                    new SimpleDialogFragment.Builder(getActivity())
                            .setTitleRes(R.string.invalid_email_title)
                            .setMessage(e.getMessage(getContext(), true))
                            .setPositiveColored(false)
                            .setNegativeHidden(true)
                            .setPositiveTextRes(R.string.action_try_again)
                            .create()
                            .show(getFragmentManager(), tag);
                    break;

                // All other error types get a generic title and the error's own message.
                default:
                    new SimpleDialogFragment.Builder(getActivity())
                            .setTitleRes(R.string.login_error_woops_title)
                            .setMessage(e.getMessage(getContext(), true))
                            .setNegativeHidden(true)
                            .setPositiveColored(false)
                            .setPositiveTextRes(R.string.action_try_again)
                            .create()
                            .show(getFragmentManager(), tag);
            }

        }
    }

    /**
     * Request code that matches the hint picker's result in onActivityResult.
     */
    private static final int RC_HINT = 877;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored.
        if (requestCode == RC_HINT) {
            if (resultCode == Activity.RESULT_OK) {
                // On OK, the credential from the result fills all three fields. Any other result
                // code falls back to the stored preferences.
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");

                mName.setText(credential.getName());
                mEmail.setText(credential.getId());
                mPassword.setText(credential.getPassword());
            } else {
                fillFromPreferences(PrefsHelper.getPrefs(getContext()));
            }
        }
    }

    /**
     * Shows the credential hint picker, or fills the form from the stored user data if it can't be shown.
     */
    private void requestCredentialHint() {
        // A null intent means no hint picker is available, so the code goes straight to the
        // preference fallback.
        PendingIntent intent = CredentialsHelper.getInstance().getHintIntent();
        if (intent != null) {
            try {
                startIntentSenderForResult(intent.getIntentSender(), RC_HINT, null, 0, 0, 0,
                        null);
                // Returning skips the fallback. The fields are filled later in onActivityResult.
                return;
            } catch (IntentSender.SendIntentException e) {
                // If the picker cannot start, the failure is logged and control falls through to
                // the preference fallback.
                Ln.v(e, "Could not start hint picker Intent");
            }
        }

        // Fall back to the stored user data
        fillFromPreferences(PrefsHelper.getPrefs(getContext()));
    }

    private void fillFromPreferences(SharedPreferences prefs) {
        // The name defaults to empty. The email defaults to the device account email. The password
        // is never filled from preferences.
        String name = prefs.getString("com.zenvonia.prefs.user.name", "");
        String email = prefs.getString("com.zenvonia.prefs.user.email", DeviceUtils.getAccountEmail(getActivity()));
        mName.setText(name);
        mEmail.setText(email);
    }

    /**
     * A null transformation shows plain text. The icon switches to the "off" drawable while the
     * password is visible.
     */
    private void updatePasswordVisibility() {
        if (passwordVisible) {
            mVisibilityIcon.setImageResource(R.drawable.ic_visibility_off_black_24dp);
            mPassword.setTransformationMethod(null);
        } else {
            mVisibilityIcon.setImageResource(R.drawable.ic_visibility_black_24dp);
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void updateSignUpButton() {
        // The password needs at least 4 characters, so "abc" disables the button and "abcd"
        // passes. The name only needs to be non-empty.
        boolean passwordIsValid = mPassword.getText().length() >= 4;
        boolean emailIsValid = EmailValidator.isValid(mEmail.getText());
        boolean nameIsValid = mName.getText().length() > 0;

        // A running request overrides the field checks, which prevents a second submission.
        if (!loading && passwordIsValid && emailIsValid && nameIsValid) {
            mSignUp.setEnabled(true);
            mSignUp.setAlpha(1f);
        } else {
            mSignUp.setEnabled(false);
            // A disabled button is dimmed to 12% opacity.
            mSignUp.setAlpha(0.12f);
        }
    }

    /**
     * Shows its own dialog, tagged with the EMAIL type name, when the email is invalid, then
     * returns the result.
     */
    private boolean validateEmail(String email) {
        boolean isValid = EmailValidator.isValid(email);

        if (!isValid) {
            String errorMessage = String
                    .format(Locale.getDefault(), getString(R.string.invalid_email_message_alternative), email);

            new SimpleDialogFragment.Builder(getActivity())
                    .setTitleRes(R.string.invalid_email_title_alternative)
                    .setMessage(errorMessage)
                    .setNegativeHidden(true)
                    .setPositiveTextRes(R.string.ok)
                    .setPositiveColored(false)
                    .create()
                    .show(getFragmentManager(), Error.Type.EMAIL.name());
        }

        return isValid;
    }

    /**
     * The activation flag is passed unchanged to registerUser.
     */
    private void register(boolean activation) {
        // A blank label, a disabled button and a visible spinner signal the request. Setting
        // loading keeps later updateSignUpButton calls from re-enabling the button.
        mSignUp.setText("");
        mSignUp.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        loading = true;

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        // Language "en" with country "US" gives "en_US". A null or empty country gives just "en".
        final String locale = (country == null || country.length() <= 0) ? language
                : language + "_" + country;

        final String email = mEmail.getText().toString();
        UserRequestManager.getInstance()
                .registerUser(mName.getText().toString(),
                        email,
                        mPassword.getText().toString(),
                        activation,
                        locale,
                        new UserRequestManager.UserCallback() {

                            @Override
                            public void onSuccess() {
                                // On success the spinner is hidden, the activation dialog is
                                // shown, a signup event is sent to Firebase analytics, and the
                                // host is told that registration succeeded.
                                mProgressBar.setVisibility(View.GONE);

                                showActivationDialog();

                                Analytics.getInstance()
                                        .track(new UserSignupEvent())
                                        .to(AnalyticsProvider.FIREBASE)
                                        .send();

                                listener.onOnboardingEvent(OnboardingNavigator.OnboardingEvent.REGISTER_SUCCESS);
                            }

                            @Override
                            public void onFailure(final ErrorHandler errorHandler) {
                                Ln.e("Register ERROR: " + errorHandler.toString());

                                // Checked before posting, so no UI work is queued once the
                                // fragment is detached.
                                if (!isAdded()) return;

                                // The error display is posted to the UI thread because it changes
                                // views and opens dialogs.
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        showErrors(errorHandler);
                                    }
                                });
                            }
                        });
    }

    /**
     * Always uses the plain SimpleDialogFragment tag, unlike the per-error tags in showErrors.
     */
    private void showInvalidEmailDialog() {
        new SimpleDialogFragment.Builder(getActivity())
                .setTitleRes(R.string.invalid_email_title)
                .setMessageRes(R.string.please_enter_a_valid_email_address)
                .setPositiveTextRes(R.string.action_try_again)
                .setPositiveColored(false)
                .setNegativeHidden(true)
                .create()
                .show(getFragmentManager(), SimpleDialogFragment.TAG);
    }

    /**
     * The dialog cannot be cancelled or dismissed by touching outside, so OK is the only way out.
     * OK sends the host to sign-in.
     */
    private void showActivationDialog() {
        SimpleDialogFragment dialog = SimpleDialogFragment.builder(getContext())
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setHeaderIconRes(R.drawable.emoji_android_7_mail)
                .setHeaderColorRes(R.color.blue)
                .setTitleRes(R.string.dialog_activation_title)
                .setMessageRes(R.string.dialog_activation_message)
                .setNegativeHidden(true)
                .setPositiveColored(false)
                .setPositiveTextRes(R.string.ok)
                .create();

        dialog.setCallback(new SimpleDialogFragment.Callback() {
            @Override
            public void onPositiveClicked(SimpleDialogFragment dialog) {

                // The listener is null-checked before GOTO_SIGNIN is sent, then the dialog is
                // dismissed either way.
                if (listener != null) {
                    listener.onOnboardingEvent(OnboardingNavigator.OnboardingEvent.GOTO_SIGNIN);
                }

                dialog.dismiss();
            }
        });

        dialog.show(getFragmentManager(), "dialog_activation");
    }

    private void hideKeyboard() {
        // The keyboard is hidden only when some view has focus, because the window token comes
        // from that focused view.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(),
                    0);
        }
    }
}
