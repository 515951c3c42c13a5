/*
 * Runs the email-and-password sign-in screen. updateLoginButton enables the login button when the
 * email passes EmailValidator and the password has at least four characters. A login request puts
 * the screen into a loading state, which is held in the loading flag and saved across recreation.
 * On success, the credentials are stored through CredentialsHelper and the host
 * OnboardingNavigator set in onAttach is told. On failure, the controls are restored and one
 * dialog is shown per server error until a password error ends the run. Focus on the password
 * field controls the visibility toggle and the masking.
 */
package com.zenvonia.fragments.signin;

import android.content.Context;
import android.content.Intent;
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

import com.zenvonia.activities.ForgotPasswordActivity;
import com.zenvonia.activities.SignInActivity;
import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.model.errors.Error;

import unnamed.BaseFragment;
import unnamed.DeviceUtils;
import unnamed.EmailValidator;
import unnamed.ErrorHandler;
import unnamed.OnboardingNavigator;
import unnamed.PrefsHelper;
import unnamed.CredentialsHelper;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.SnackbarHelper;
import unnamed.UserRequestManager;
import android.support.design.widget.Snackbar;

public class SiEmailFragment extends BaseFragment {
    @Bind(R.id.bu_si_login) protected Button mLogin;
    @Bind(R.id.bu_si_forgot_pw) protected Button mForgot;
    @Bind(R.id.et_si_email) protected EditText mEmail;
    @Bind(R.id.et_si_password) protected EditText mPassword;
    @Bind(R.id.iv_si_visibility) protected ImageView mVisibilityIcon;
    @Bind(R.id.pb_si_email) protected ProgressBar mProgressBar;

    /**
     * Set in onAttach, which throws when the host is not an OnboardingNavigator, so it is non-null
     * whenever the fragment is attached.
     */
    private OnboardingNavigator listener;
    /**
     * True shows the password as plain text; it is reset to false whenever the password field
     * loses focus.
     */
    private boolean passwordVisible = false;
    /**
     * True from the start of login until showLoginErrors clears it. onPasswordEditorAction checks
     * it to avoid a second request, and it is saved so a rebuilt view shows the spinner again.
     */
    private boolean loading;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_si_email, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because every step below reads the bound fields.
        ButterKnife.bind(this, view);

        // The fields are filled from one source, in this order of preference: saved state, then a
        // si.email argument, then prefillEmail.
        if (savedInstanceState != null) {
            mEmail.setText(savedInstanceState.getString("si.email", ""));
            mPassword.setText(savedInstanceState.getString("si.password", ""));

            loading = savedInstanceState.getBoolean("si.email.is.loading", false);
            // While loading, the spinner is visible and the login button has no text, which
            // matches what login sets.
            mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            mLogin.setText(loading ? "" : getString(R.string.log_in_button));
        }
        else if(getArguments() != null && getArguments().getString("si.email") != null) {
            String email = getArguments().getString("si.email");
            mEmail.setText(email);
        } else {
            prefillEmail();
        }

        // The same instance, including the anonymous login callback that refers to it, is kept
        // across configuration changes.
        setRetainInstance(true);
        // The screen is tracked only on first creation, not when the view is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            trackScreen(ScreenType.LAUNCH, ScreenName.EMAIL_SIGN_IN);
        }
        // updateLoginButton may enable the button from the field contents, so the loading check
        // must come after it to disable the button again during a request.
        updateLoginButton();
        if (loading) {
            mLogin.setEnabled(false);
            mForgot.setVisibility(View.GONE);
        }

        // Re-attach the listener to a third-party sign-in dialog that survived a configuration change
        final String tag = String.format("%s.%s.%s", SimpleDialogFragment.TAG, Error.Type.PASSWORD, Error.SubType.INVALID_WITH_THIRDPARTY);
        // The tag is built the same way as in showLoginErrors for a PASSWORD /
        // INVALID_WITH_THIRDPARTY error, so only that dialog is found.
        SimpleDialogFragment dialog = (SimpleDialogFragment) getFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            dialog.setCallback(new SignInDialogListener());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Values are trimmed, so spaces at either end of a field are lost on recreation.
        outState.putString("si.email", mEmail.getText().toString().trim());
        outState.putString("si.password", mPassword.getText().toString().trim());
        outState.putBoolean("si.email.is.loading", loading);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == ForgotPasswordActivity.requestCode) {
            // Falls back to the current email text when the result carries no email extra.
            String email = data.getExtras().getString("email", mEmail.getText().toString());
            mEmail.setText(email);
            SnackbarHelper.showMessage(getView(), getActivity(), getString(R.string.forgot_password_success, email), Snackbar.LENGTH_LONG);
        }
    }

    @OnClick(R.id.bu_si_forgot_pw) protected void onForgotPasswordClicked() {
        // The trimmed email is passed so the reset screen can start with it.
        startActivityForResult(ForgotPasswordActivity.createIntent(getContext(), mEmail.getText().toString().trim(), ScreenType.LAUNCH), 0);
    }

    /**
     * The visibility toggle is shown only while the password field has focus.
     */
    @OnFocusChange(R.id.et_si_password) protected void onPasswordFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            mVisibilityIcon.setVisibility(View.VISIBLE);
        }
        else {
            mVisibilityIcon.setVisibility(View.GONE);
            // Losing focus always masks the password again, so it never stays readable after the
            // user moves to another field.
            passwordVisible = false;
            updatePasswordVisibility();
        }
    }

    /**
     * Both text watchers recompute the button state, so it follows every edit to either field.
     */
    @OnTextChanged(R.id.et_si_password) protected void onPasswordTextChange() {
        updateLoginButton();
    }

    @OnTextChanged(R.id.et_si_email) protected void onEmailTextChange() {
        updateLoginButton();
    }

    @OnEditorAction(R.id.et_si_password) protected boolean onPasswordEditorAction(int actionId, KeyEvent event) {
        boolean handled = false;

        // Accepts the IME Done action or a hardware Enter key-down; event can be null for IME
        // actions, hence the null check before reading it.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // Prevent double Login
            if(!loading && mLogin.isEnabled()) {
                // Trigger Logging in
                mLogin.performClick();
            }
            // The event is reported as handled even when login is not triggered (while loading or
            // with invalid input), so Done or Enter never falls through to default handling.
            handled = true;
        }
        return handled;
    }

    @OnClick(R.id.bu_si_login) protected void onLoginClick() {
        // Only the email is trimmed; the password is sent exactly as typed.
        String email = mEmail.getText().toString().trim();

        // For an invalid email, no request is made and the invalid-email dialog is shown instead.
        if (EmailValidator.isValidEmail(email)) {
            hideKeyboard();
            login(email, mPassword.getText().toString());
        }
        else {
            showInvalidEmailDialog();
        }
    }

    @OnClick(R.id.iv_si_visibility) protected void onPasswordVisibilityClick() {
        passwordVisible = !passwordVisible;
        // Changing the transformation method resets the cursor, so its position is read first and
        // restored afterwards; a caret after the 6th character stays there.
        int selection = mPassword.getSelectionStart();
        updatePasswordVisibility();
        mPassword.setSelection(selection);
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to pass, so nothing is done.
        if(getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showInvalidEmailDialog() {
        int title = R.string.invalid_email_title;
        int message = R.string.please_enter_a_valid_email_address;
        new SimpleDialogFragment.Builder(getActivity())
                .setTitleRes(title)
                .setMessageRes(message)
                .setPositiveTextRes(R.string.action_try_again)
                .setPositiveColored(false)
                .setNegativeHidden(true)
                .create()
                .show(getFragmentManager(), SimpleDialogFragment.TAG);
    }

    private void login(final String email, final String password) {
        // The controls enter the loading state before the request is sent so a second one cannot
        // start. showLoginErrors undoes each of these steps on failure.
        mLogin.setText("");
        mLogin.setEnabled(false);
        mForgot.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        loading = true;

        UserRequestManager.getInstance().logIn(email, password, new UserRequestManager.UserCallback() {
            @Override
            public void onSuccess() {
                // The listener is registered before connect so that saveCredential runs once the
                // connection is made, with the email and password that just succeeded.
                CredentialsHelper.getInstance().setOnConnectedListener(new CredentialsHelper.OnConnectedListener() {
                    @Override
                    public void onConnected() {
                        CredentialsHelper.getInstance().saveCredential(email, password);
                    }
                });
                CredentialsHelper.getInstance().connect();
                // The navigator moves the flow on; the loading state is left in place on this
                // path.
                listener.onOnboardingEvent(OnboardingNavigator.OnboardingEvent.LOGIN_SUCCESS);
            }

            @Override
            public void onFailure(final ErrorHandler errorHandler) {
                // Skipped when the fragment is no longer attached, since getActivity and the views
                // are needed. The work is posted to the UI thread, where view changes must run.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoginErrors(errorHandler);
                        }
                    });
                }
            }
        });
    }

    private void prefillEmail() {
        // An email stored in preferences wins; the device account email is only the default when
        // none is stored.
        String email = PrefsHelper.getPrefs(getContext()).getString("com.zenvonia.prefs.user.email", DeviceUtils.getAccountEmail(getActivity()));
        mEmail.setText(email);
    }

    private void updatePasswordVisibility() {
        if (passwordVisible) {
            mVisibilityIcon.setImageResource(R.drawable.ic_visibility_off_black_24dp);
            mPassword.setTransformationMethod(null);
        }
        else {
            mVisibilityIcon.setImageResource(R.drawable.ic_visibility_black_24dp);
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void updateLoginButton() {
        // At least four characters: "abcd" with a valid email enables the button, while "abc"
        // keeps it disabled.
        boolean validPassword = mPassword.getText().length() >= 4;
        boolean validEmail = EmailValidator.isValidEmail(mEmail.getText());

        if (validPassword && validEmail) {
            mLogin.setEnabled(true);
            mLogin.setAlpha(1);
        }
        else {
            mLogin.setEnabled(false);
            // A disabled button is drawn at 12% opacity; an enabled one is fully opaque.
            mLogin.setAlpha(0.12f);
        }
    }

    /**
     * Handles the alternatives offered when the account uses a third-party login: positive starts
     * the Facebook request and neutral starts the Google request, each after blockUi. Both act
     * only while attached to a SignInActivity, and the negative (try again) button has no handler
     * here.
     */
    private class SignInDialogListener extends SimpleDialogFragment.Callback {

        @Override public void onPositiveClicked(SimpleDialogFragment dialogFragment) {
            if (isAdded() && getActivity() instanceof SignInActivity) {
                ((SignInActivity) getActivity()).blockUi();
                ((SignInActivity) getActivity()).onFacebookRequest();
            }
        }

        @Override public void onNeutralClicked(SimpleDialogFragment dialogFragment) {
            if (isAdded() && getActivity() instanceof SignInActivity) {
                ((SignInActivity) getActivity()).blockUi();
                ((SignInActivity) getActivity()).onGoogleRequest();
            }
        }
    }

    private void showLoginErrors(ErrorHandler errorHandler) {
        // isAdded is checked again because the fragment can detach between the post and the run.
        if (isAdded()) {
            // Undoes every change made at the start of login.
            loading = false;
            mLogin.setText(R.string.log_in_button);
            mLogin.setEnabled(true);
            mForgot.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);

            // Errors are shown in order, one dialog each, tagged by type and subtype. EMAIL and
            // NOT_ACTIVATED continue to the next error, while any PASSWORD error returns, so the
            // errors after it get no dialog.
            for (Error error : errorHandler.getErrors()) {
                final String tag = String.format("%s.%s.%s", SimpleDialogFragment.TAG, error.getType(), error.getSubType());

                switch (error.getType()) {

                    case EMAIL:
                        new SimpleDialogFragment.Builder(getActivity())
                                .setTitleRes(R.string.invalid_email_title)
                                .setMessageRes(R.string.invalid_email_message)
                                .setPositiveTextRes(R.string.action_try_again)
                                .setPositiveColored(false)
                                .setNegativeHidden(true)
                                .create()
                                .show(getFragmentManager(), tag);
                        continue;

                    case PASSWORD:
                        switch (error.getSubType()) {
                            case INVALID:
                                int title = R.string.invalid_password_title;
                                int message = R.string.invalid_password_message;
                                new SimpleDialogFragment.Builder(getActivity())
                                        .setTitleRes(title)
                                        .setMessageRes(message)
                                        .setPositiveTextRes(R.string.action_try_again)
                                        .setPositiveColored(false)
                                        .setNegativeHidden(true)
                                        .create()
                                        .show(getFragmentManager(), tag);
                                return;

                            case INVALID_WITH_THIRDPARTY:
                                SimpleDialogFragment dialogFragment = new SimpleDialogFragment.Builder(getActivity())
                                        .setTitleRes(R.string.invalid_with_3rd_party_title)
                                        .setMessageRes(R.string.invalid_with_3rd_party_message)
                                        .setPositiveTextRes(R.string.button_title_sign_in_with_facebook)
                                        .setNeutralTextRes(R.string.button_title_sign_in_with_google)
                                        .setNeutralHidden(false)
                                        .setNegativeTextRes(R.string.action_try_again)
                                        .setForceVertical(true)
                                        .create();
                                // The callback is set on this instance; onViewCreated re-attaches
                                // a new one by tag after recreation.
                                dialogFragment.setCallback(new SignInDialogListener());
                                dialogFragment.show(getFragmentManager(), tag);
                                return;

                            default:
                                showErrorDialog(error, tag);
                                return;
                        }

                    case USER:
                        if (error.getSubType() == Error.SubType.NOT_ACTIVATED) {
                            showActivationDialog();
                            continue;
                        }
                        break;

                    default:
                        break;
                }
                // Reached only by USER errors other than NOT_ACTIVATED and by types not listed in
                // the switch; EMAIL and PASSWORD errors never get here.
                showErrorDialog(error, tag);
            }
        }
    }

    private void showErrorDialog(Error error, String tag) {
        // The message text comes from the error itself through getMessage, so this one dialog
        // serves any error type.
        new SimpleDialogFragment.Builder(getActivity())
                .setTitleRes(R.string.login_error_woops_title)
                .setMessage(error.getMessage(getContext(), true))
                .setNegativeHidden(true)
                .setPositiveColored(false)
                .setPositiveTextRes(R.string.action_try_again)
                .create()
                .show(getFragmentManager(), tag);

    }

    private void showActivationDialog() {
        // Neither back nor an outside touch can close it; only OK does, after sending GOTO_SIGNIN
        // to the navigator.
        SimpleDialogFragment dialogFragment = SimpleDialogFragment.builder(getContext())
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setHeaderIconRes(R.drawable.emoji_android_7_handshake)
                .setTitleRes(R.string.dialog_activation_title)
                .setMessageRes(R.string.dialog_activation_message)
                .setNegativeHidden(true)
                .setPositiveColored(false)
                .setPositiveTextRes(R.string.ok)
                .create();
        dialogFragment.setCallback(new SimpleDialogFragment.Callback() {
            @Override
            public void onPositiveClicked(SimpleDialogFragment dialogFragment) {
                if (listener != null) {
                    listener.onOnboardingEvent(OnboardingNavigator.OnboardingEvent.GOTO_SIGNIN);
                }
                dialogFragment.dismiss();
            }
        });
        // Uses a fixed tag, unlike the error dialogs, whose tags carry type and subtype.
        dialogFragment.show(getFragmentManager(), "dialog_activation");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement OnboardingNavigator fails here at attach time instead of
        // later, in the login callbacks.
        if (context instanceof OnboardingNavigator) {
            listener = (OnboardingNavigator) context;
        }
        else {
            throw new ClassCastException("Activity must implement " + OnboardingNavigator.class.getSimpleName());
        }
    }
}
