package com.zenvonia.fragments.signin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import butterknife.OnTextChanged;

import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.model.errors.Error;

import unnamed.UserRequestManager;
import unnamed.UserManager;
import unnamed.ErrorHandler;
import unnamed.SnackbarHelper;
import unnamed.StringUtils;
import unnamed.EmailValidator;
import unnamed.BaseFragment;
import unnamed.ScreenName;
import unnamed.ScreenType;
import android.support.design.widget.Snackbar;

/**
 * Fragment that is used to show the forgot password UI and its related
 * dialogs. When no email is passed, it falls back to the current user's email.
 */
public class SiForgotPwFragment extends BaseFragment {

    /**
     * Used both as the log tag and as a fragment tag outside this class.
     */
    public static final String TAG = SiForgotPwFragment.class.getSimpleName();

    private static final String BUNDLE_KEY_EMAIL = "email";
    private static final String BUNDLE_KEY_STARTED_FROM = "fpw.screen.type.start";
    private static final String BUNDLE_KEY_IS_LOADING = "fpw.is.loading";

    private ResetCallback listener;

    // Reset button.
    @Bind(R.id.fb_fpw_reset)
    protected Button mReset;
    // Email field.
    @Bind(R.id.fet_fpw_email)
    protected EditText mEmail;
    // Reset action's progress bar.
    @Bind(R.id.pb_fpw_progress)
    protected ProgressBar mProgressBar;
    // Subheader emoji, updates with email error.
    @Bind(R.id.iv_fpw_emoji)
    protected ImageView mEmoji;
    // The reset action was started.
    private boolean loading = false;

    /**
     * Creation method. Keeps passed email and starting screen type.
     *
     * @param email Email to set to email field.
     * @param startedFrom Starting screen type used for analytics.
     * @return SiForgotPwFragment instance.
     */
    public static SiForgotPwFragment newInstance(String email, ScreenType startedFrom) {
        SiForgotPwFragment siForgotPwFragment = new SiForgotPwFragment();

        Bundle args = new Bundle();
        if (email == null) {
            // With no email given, prefill the signed-in user's email, or leave the field blank
            // when nobody is signed in.
            args.putString(BUNDLE_KEY_EMAIL, UserManager.getInstance().getUser() == null ? "" : UserManager.getInstance().getUser().email);
        } else {
            args.putString(BUNDLE_KEY_EMAIL, email);
        }
        args.putSerializable(BUNDLE_KEY_STARTED_FROM, startedFrom);
        siForgotPwFragment.setArguments(args);

        return siForgotPwFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_si_forgotpw, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Saved state wins over the arguments after recreation. Screen tracking runs only on first
        // creation, so a rotation is not tracked again.
        if (savedInstanceState != null) {
            mEmail.setText(savedInstanceState.getString(BUNDLE_KEY_EMAIL, ""));

            loading = savedInstanceState.getBoolean(BUNDLE_KEY_IS_LOADING, false);
            mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            // The label is cleared while loading so the progress bar shows in its place.
            mReset.setText(loading ? "" : getString(R.string.reset_password));
        } else {
            // Get string data from args (email and screen type).
            Bundle args = getArguments();
            if (args != null) {
                String startEmail = args.getString(BUNDLE_KEY_EMAIL, "");
                mEmail.setText(startEmail);

                // Track screen.
                ScreenType startScreen = (ScreenType) args.getSerializable(BUNDLE_KEY_STARTED_FROM);
                trackScreen(startScreen, ScreenName.FORGOT_PASSWORD);
            }
        }

        // Keeps this instance, with its loading flag and listener, across configuration changes
        // while a request may still be running.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The trimmed text is saved and restored, not the raw input.
        outState.putString(BUNDLE_KEY_EMAIL, mEmail.getText().toString().trim());
        outState.putBoolean(BUNDLE_KEY_IS_LOADING, loading);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. The API callbacks check isAdded() before touching them.
        ButterKnife.unbind(this);
    }


    /**
     * Email text change listener. Handles all email verification logic and
     * updates the UI accordingly. Used to update the emoji.
     *
     * @param s Input string from email edittext.
     */
    @SuppressWarnings("unused")
    @OnTextChanged(value = R.id.fet_fpw_email, callback = OnTextChanged.Callback.TEXT_CHANGED)
    protected void onEmailTextChanged(CharSequence s) {
        if (isAdded()) {
            // Null text is passed on as null so the validator decides. The same check runs again
            // in resetPassword().
            final boolean emailValid = EmailValidator.isValid(s != null ? s.toString().trim() : null);
            if (emailValid) {
                // Update everything to valid.
                mEmoji.setImageResource(R.drawable.a_android_emoji_sassy);
                mReset.setEnabled(true);
                mReset.setAlpha(1f);
            } else {
                // Update everything to error.
                mEmoji.setImageResource(R.drawable.a_android_emoji_shrug);
                mReset.setEnabled(false);
                // 0.12f leaves the disabled button at 12% opacity.
                mReset.setAlpha(0.12f);
            }
        }
    }

    /**
     * Email editor action listener. Starts the password reset if pressing
     * enter.
     *
     * @param id ID of action (matches imeOptions).
     * @param event Event type.
     * @return If this listener consumed this action.
     */
    @SuppressWarnings("unused")
    @OnEditorAction(R.id.fet_fpw_email)
    protected boolean onEmailEditorAction(int id, KeyEvent event) {
        // Accepts either the IME Done action or a hardware Enter key-down. The matching key-up
        // returns false.
        if (id == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            // While a request runs, the action is still consumed but no second request is sent.
            if (!loading) {
                resetPassword();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reset password button onclick listener. Hides keyboard and tries to reset
     * password.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.fb_fpw_reset)
    protected void onResetClicked() {
        resetPassword();
    }

    /**
     * Helper method to close keyboard.
     */
    private void hideKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Helper method that tried to reset the password using the inputted email.
     * If the email is not valid, it will show an error dialog. It starts
     * spinner and disable buttons.
     */
    private void resetPassword() {
        // Empty input becomes null, so the validator rejects it and the invalid-email dialog
        // shows.
        final String email = StringUtils.isEmpty(mEmail.getText()) ? null : mEmail.getText().toString().trim();

        if (EmailValidator.isValid(email)) {
            // The UI switches to loading before the request starts, so the disabled button cannot
            // start a second one.
            hideKeyboard();

            // Update UI.
            mReset.setText("");
            mReset.setEnabled(false);
            mProgressBar.setVisibility(View.VISIBLE);
            loading = true;

            UserRequestManager.getInstance().requestPasswordReset(email, new UserRequestManager.UserCallback() {
                @Override
                public void onSuccess() {
                    // Cleared before the isAdded() check so the flag resets even when the fragment
                    // is detached.
                    loading = false;
                    if (isAdded()) {
                        // With a listener set, the result goes in a non-cancelable dialog and the
                        // activity finishes on OK. Without one, a snackbar shows and the activity
                        // finishes at once.
                        if (listener != null) {
                            final SimpleDialogFragment dialog = SimpleDialogFragment.builder(getContext())
                                    .setTitleRes(R.string.forgot_password_dialog_success_title)
                                    .setMessage(getString(R.string.forgot_password_dialog_success_message, email))
                                    .setPositiveTextRes(R.string.ok).setCancelable(false).setDismissOnClick(true).create();
                            dialog.setCallback(new SimpleDialogFragment.Callback() {
                                @Override
                                public void onPositiveClicked(SimpleDialogFragment sdf) {
                                    getActivity().finish();
                                }
                            });
                            dialog.show(getFragmentManager(), SimpleDialogFragment.TAG);
                        } else {
                            // finish with snackbar
                            SnackbarHelper.showMessage(getView(), getContext(),
                                    getString(R.string.forgot_password_success, email),
                                    Snackbar.LENGTH_LONG);
                            getActivity().finish();
                        }
                    }
                }

                @Override
                public void onFailure(final ErrorHandler errorHandler) {
                    Log.e(TAG, "LOGIN ERROR: " + errorHandler.toString());
                    loading = false;
                    if (isAdded()) {
                        // UI changes for the error path are posted to the main thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //enable reset button
                                mReset.setText(R.string.reset_password);
                                mReset.setEnabled(true);
                                mReset.setAlpha(1f);
                                mProgressBar.setVisibility(View.GONE);

                                //handle errors
                                for (Error error : errorHandler.getErrors()) {
                                    // Only USER errors of subtype INVALID get the dialog. Other
                                    // USER errors fall through to the default snackbar. Each error
                                    // in the list is handled in turn.
                                    switch (error.getType()) {
                                        case USER:
                                            if (error.getSubType() == Error.SubType.INVALID) {
                                                showInvalidEmailDialog();
                                                break;
                                            }
                                        default:
                                            error.showMessageAsSnackbar(getActivity(), false);
                                            break;
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Show wrong email dialog.
            showInvalidEmailDialog();
        }
    }

    /**
     * Shows an invalid email dialog.
     */
    private void showInvalidEmailDialog() {
        // Not cancelable, so the user must press the button. The dialog dismisses itself on that
        // action.
        SimpleDialogFragment.builder(getContext()).setTitleRes(R.string.invalid_email_title).setMessageRes(R.string.invalid_email_message)
                .setPositiveTextRes(R.string.action_try_again).setCancelable(false).setDismissOnClick(true).create()
                .show(getFragmentManager(), SimpleDialogFragment.TAG);
    }

    /**
     * Sets reset password callback.
     * @param listener is the callback
     */
    public void setListener(ResetCallback listener) {
        // The listener is only tested for null. It switches the success feedback from snackbar to
        // dialog.
        this.listener = listener;
    }

    /**
     * Marker callback; when set, a successful reset is shown in a dialog
     * instead of a snackbar.
     */
    public interface ResetCallback {
        // no methods
    }
}
