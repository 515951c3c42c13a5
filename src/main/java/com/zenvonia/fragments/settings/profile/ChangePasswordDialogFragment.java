/*
 * A dialog that changes the signed-in user's password. Confirm checks both fields, then sends the
 * old and new password to the user service. On success it saves the returned user, stores the new
 * credential through CredentialsHelper, notifies the optional SuccessCallback and dismisses. On
 * error it re-enables the form and puts the API's messages on the fields. Every confirm tap adds
 * to failedAttempts, and from the second one the forgot-password button fades in. Eye icons and
 * focus handlers change the two visible flags, and updatePasswordVisibility applies them to the
 * icons and masking.
 */
package com.zenvonia.fragments.settings.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;

import com.zenvonia.activities.ForgotPasswordActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.User;
import com.rengwuxian.materialedittext.MaterialEditText;

import roboguice.util.Ln;

import unnamed.AnalyticsProvider;
import unnamed.Analytics;
import unnamed.ApiError;
import android.support.v4.app.DialogFragment;
import unnamed.CredentialsHelper;
import unnamed.DoodleApi;
import unnamed.ErrorHandler;
import unnamed.ImageTints;
import unnamed.ResultCallback2;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.ScreenViewEvent;
import unnamed.UserManager;

public class ChangePasswordDialogFragment extends DialogFragment {

    /**
     * Minimum trimmed length for both fields: "abc" (3) fails and "abcd" (4) passes.
     */
    private static int minPasswordLength = 4;
    /**
     * The forgot-password button appears once failedAttempts reaches this count, that is, on the
     * second confirm tap.
     */
    private static int forgotPasswordThreshold = 2;
    /**
     * When true, the current password is shown as plain text; it is reset to false whenever the
     * field loses focus.
     */
    private boolean currentPasswordVisible;
    private boolean newPasswordVisible;
    /**
     * Counts every confirm tap, including ones that fail validation or succeed, and is never reset
     * while the instance lives.
     */
    private int failedAttempts;
    /**
     * Set through setCallback; it is a plain field and is not saved in the instance state.
     */
    private SuccessCallback callback;

    /**
     * Called only after a successful update while the fragment is still added, just before the
     * dialog dismisses.
     */
    public interface SuccessCallback {

        void onSuccess();

    }

    @Bind(R.id.et_pr_cp_current_password)
    protected MaterialEditText mCurrentPasswordText;
    @Bind(R.id.iv_pr_cp_current_password_visibility)
    protected ImageView mCurrentPasswordVisibilityIcon;
    @Bind(R.id.et_pr_cp_new_password)
    protected MaterialEditText mNewPasswordText;
    @Bind(R.id.iv_pr_cp_new_password_visibility)
    protected ImageView mNewPasswordVisibilityIcon;

    @Bind(R.id.pb_pr_cp_change_password)
    protected ProgressBar mProgressBar;
    @Bind(R.id.bu_pr_cp_confirm)
    protected Button mConfirmButton;
    @Bind(R.id.bu_pr_cp_cancel)
    protected Button mCancelButton;
    @Bind(R.id.bu_pr_cp_forgot_password)
    protected Button mForgotPasswordButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pr_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        initVisibilityIcons();

        // Hidden at start; only registerFailedAttempt makes it visible again.
        mForgotPasswordButton.setVisibility(View.GONE);

        // Focus and the keyboard are requested after 200 ms; the isAdded check skips this if the
        // dialog was removed in the meantime, since getActivity would be needed.
        mCurrentPasswordText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    mCurrentPasswordText.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(mCurrentPasswordText, InputMethodManager.SHOW_IMPLICIT);
                    // With both flags false at this point, this masks both fields and shows the
                    // plain eye icons.
                    updatePasswordVisibility();
                }
            }
        }, 200);

        // Tracked only on first creation, not after recreation.
        if (savedInstanceState == null) {
            Analytics.getInstance()
                .track(new ScreenViewEvent(ScreenType.ACCOUNT_SETTINGS, ScreenName.SETTINGS_CHANGE_PASSWORD))
                .to(AnalyticsProvider.FIREBASE)
                .send();
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window title so only the inflated layout is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.bu_pr_cp_cancel)
    protected void cancelClicked() {
        dismiss();
    }

    @OnClick(R.id.bu_pr_cp_confirm)
    protected void confirmClicked() {
        // Counted before validation, so a tap rejected for short input still counts toward the
        // forgot-password threshold.
        registerFailedAttempt();
        if (!hasValidationErrors()) {
            // The trimmed values are sent, matching what hasValidationErrors measured.
            final String oldPassword = mCurrentPasswordText.getText().toString().trim();
            final String newPassword = mNewPasswordText.getText().toString().trim();

            showProgress(true);

            // The response may arrive after the dialog is gone; onResult still saves the user,
            // while UI updates are guarded by isAdded.
            DoodleApi.getInstance().getUserService().updateUserData(getContext(), UserManager.getInstance().getAccessToken(), null,
                oldPassword, newPassword, null, new ResultCallback2<User>() {
                    @Override
                    public void onResult(User user) {
                        Ln.d("Success Change Password");
                        onPasswordChanged(user, newPassword);
                    }

                    @Override
                    public void onError(final ApiError error) {
                        Ln.e("Error Change Password " + error);
                        // showProgress posts its own work to the UI thread; showErrors is posted
                        // too, so it runs after the form is re-enabled.
                        if (isAdded()) {
                            showProgress(false);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showErrors(error);
                                }
                            });
                        }
                    }
                });
        }
    }

    @OnClick(R.id.bu_pr_cp_forgot_password)
    protected void forgotPasswordClicked() {
        // The screen is launched for a result with request code 0, and the dialog dismisses right
        // away.
        startActivityForResult(ForgotPasswordActivity.createIntent(getContext(), null, ScreenType.ACCOUNT_SETTINGS), 0);
        dismiss();
    }

    @OnEditorAction(R.id.et_pr_cp_new_password)
    protected boolean onEditorAction(KeyEvent event) {
        // A null event, as with soft-keyboard actions, submits the form and consumes the action;
        // otherwise false lets default handling go on.
        if (event == null || event.getAction() == EditorInfo.IME_ACTION_DONE) {
            confirmClicked();
            return true;
        } else {
            return false;
        }
    }

    @OnClick(R.id.iv_pr_cp_current_password_visibility)
    protected void onCurrentPasswordVisibilityIconClicked() {
        currentPasswordVisible = !currentPasswordVisible;
        // The caret position is saved and restored around the transformation change, so toggling
        // visibility doesn't move it.
        int selection = mCurrentPasswordText.getSelectionStart();
        updatePasswordVisibility();
        mCurrentPasswordText.setSelection(selection);
    }

    @OnClick(R.id.iv_pr_cp_new_password_visibility)
    protected void onNewPasswordVisibilityIconClicked() {
        newPasswordVisible = !newPasswordVisible;
        int selection = mNewPasswordText.getSelectionStart();
        updatePasswordVisibility();
        mNewPasswordText.setSelection(selection);
    }

    @OnFocusChange(R.id.et_pr_cp_current_password)
    protected void onCurrentPasswordFocusChanged(boolean hasFocus) {
        // The eye icon is visible only while its field has focus; leaving the field also masks it
        // again.
        if (hasFocus) {
            mCurrentPasswordVisibilityIcon.setVisibility(View.VISIBLE);
        } else {
            mCurrentPasswordVisibilityIcon.setVisibility(View.GONE);
            currentPasswordVisible = false;
            updatePasswordVisibility();
        }
    }

    @OnFocusChange(R.id.et_pr_cp_new_password)
    protected void onNewPasswordFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            mNewPasswordVisibilityIcon.setVisibility(View.VISIBLE);
        } else {
            mNewPasswordVisibilityIcon.setVisibility(View.GONE);
            newPasswordVisible = false;
            updatePasswordVisibility();
        }
    }

    /**
     * The user is saved before the isAdded check, so it is stored even if the dialog was already
     * dismissed.
     */
    private void onPasswordChanged(final User user, final String password) {
        UserManager.getInstance().saveUser(user);

        if (isAdded()) {
            CredentialsHelper.getInstance().init(getActivity());
            // The listener is set before connect, so the credential is saved with the new password
            // once the helper connects.
            CredentialsHelper.getInstance().setOnConnectedListener(new CredentialsHelper.OnConnectedListener() {
                @Override
                public void onConnected() {
                    CredentialsHelper.getInstance().saveCredential(user.email, password);
                }
            });
            CredentialsHelper.getInstance().connect();

            showProgress(false);
            if (callback != null) {
                callback.onSuccess();
            }
            dismiss();
        }
    }

    private void initVisibilityIcons() {
        mCurrentPasswordVisibilityIcon.setVisibility(View.GONE);
        mNewPasswordVisibilityIcon.setVisibility(View.GONE);

        ImageTints.tintBlue(getActivity(), mCurrentPasswordVisibilityIcon);
        ImageTints.tintBlue(getActivity(), mNewPasswordVisibilityIcon);
    }

    /**
     * Both fields are checked without stopping early, so both errors can show at once. A short
     * value is written back trimmed, so "  abc " becomes "abc" and gets the too-short error.
     */
    private boolean hasValidationErrors() {
        boolean errors = false;
        if (mCurrentPasswordText.getText().toString().trim().length() < minPasswordLength) {
            mCurrentPasswordText.setText(mCurrentPasswordText.getText().toString().trim());
            mCurrentPasswordText.setError(getString(R.string.error_password_too_short));
            errors = true;
        }

        if (mNewPasswordText.getText().toString().trim().length() < minPasswordLength) {
            mNewPasswordText.setText(mNewPasswordText.getText().toString().trim());
            mNewPasswordText.setError(getString(R.string.error_password_too_short));
            errors = true;
        }

        return errors;
    }

    /**
     * Each flag picks the icon and masking for its field; a null transformation shows plain text.
     */
    private void updatePasswordVisibility() {
        if (currentPasswordVisible) {
            mCurrentPasswordVisibilityIcon.setImageResource(R.drawable.ic_visibility_off_black_24dp);
            mCurrentPasswordText.setTransformationMethod(null);
        } else if (!currentPasswordVisible) {
            mCurrentPasswordVisibilityIcon.setImageResource(R.drawable.ic_visibility_black_24dp);
            mCurrentPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        if (newPasswordVisible) {
            mNewPasswordVisibilityIcon.setImageResource(R.drawable.ic_visibility_off_black_24dp);
            mNewPasswordText.setTransformationMethod(null);
        } else if (!newPasswordVisible) {
            mNewPasswordVisibilityIcon.setImageResource(R.drawable.ic_visibility_black_24dp);
            mNewPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Errors are applied in order, so a later error replaces an earlier one on the same field. A
     * PASSWORD error marks only the current-password field and clears the other; any other type
     * marks both.
     */
    private void showErrors(ApiError error) {
        if (isAdded()) {
            ErrorHandler errorHandler = new ErrorHandler(error);
            for (com.zenvonia.model.errors.Error theError : errorHandler.getErrors()) {
                switch (theError.getType()) {
                case PASSWORD:
                    mCurrentPasswordText.setError(theError.getMessage(getContext(), true));
                    mNewPasswordText.setError(null);
                    break;
                default:
                    mCurrentPasswordText.setError(theError.getMessage(getContext(), false));
                    mNewPasswordText.setError(theError.getMessage(getContext(), false));
                    break;
                }
            }
        }
    }

    /**
     * First tap: count 1, still hidden. Second tap: count 2, so the button is shown with a 250 ms
     * fade from transparent. The visibility check keeps later taps from restarting the fade.
     */
    private void registerFailedAttempt() {
        failedAttempts++;
        if (failedAttempts >= forgotPasswordThreshold && mForgotPasswordButton.getVisibility() != View.VISIBLE) {
            mForgotPasswordButton.setVisibility(View.VISIBLE);
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(250);
            mForgotPasswordButton.startAnimation(anim);
        }
    }

    /**
     * Runs through runOnUiThread because it is also called from API callbacks. Clearing focus
     * while showing progress fires the focus handlers, which hide the eye icons and mask both
     * fields again.
     */
    private void showProgress(final boolean show) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    mConfirmButton.setVisibility(View.GONE);
                    mCancelButton.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mForgotPasswordButton.setEnabled(false);
                    mCurrentPasswordText.setEnabled(false);
                    mNewPasswordText.setEnabled(false);
                    if (mNewPasswordText.hasFocus()) {
                        mNewPasswordText.clearFocus();
                    }
                    if (mCurrentPasswordText.hasFocus()) {
                        mCurrentPasswordText.clearFocus();
                    }
                } else {
                    mConfirmButton.setVisibility(View.VISIBLE);
                    mCancelButton.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    mForgotPasswordButton.setEnabled(true);
                    mCurrentPasswordText.setEnabled(true);
                    mNewPasswordText.setEnabled(true);
                }
            }
        });
    }

    /**
     * Not restored after recreation, so the host has to set it again on a new instance.
     */
    public void setCallback(SuccessCallback callback) {
        this.callback = callback;
    }
}
