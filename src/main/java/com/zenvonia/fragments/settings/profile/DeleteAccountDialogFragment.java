/*
 * Asks for the user's password to delete the account, sends it to the user service, and on success
 * removes the saved credential, logs the user out and closes. onViewCreated binds the views, sets
 * up the show/hide password toggle, hides the forgot-password button and focuses the field after a
 * delay. confirmClicked, reached from the button or the keyboard's done action, counts the
 * attempt, checks the length, switches to the loading state and sends the request. The callback
 * ends in onDeleteSuccess or showErrors, and setLoading swaps the buttons and progress bar on the
 * UI thread. passwordVisible and attemptCount are per-instance state shared by the toggle, the
 * focus listener and the attempt counter.
 */
package com.zenvonia.fragments.settings.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.zenvonia.activities.ForgotPasswordActivity;
import com.zenvonia.android.R;
import com.zenvonia.model.errors.Error;
import com.google.android.gms.auth.api.credentials.Credential;
import com.rengwuxian.materialedittext.MaterialEditText;

import roboguice.util.Ln;

import unnamed.AccountDeletedEvent;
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
import unnamed.SessionManager;
import unnamed.UserManager;

public class DeleteAccountDialogFragment extends DialogFragment {

    /**
     * Minimum trimmed length that isPasswordTooShort checks before any request is sent.
     */
    private static int minPasswordLength = 4;
    private boolean passwordVisible;
	/**
	 * Number of confirm presses after which the forgot-password button appears; with 2 it shows on
	 * the second press.
	 */
	private static int failedAttemptsThreshold = 2;
	private int attemptCount;

	@Bind(R.id.et_pr_da_password)
    protected MaterialEditText mPasswordText;
	@Bind(R.id.iv_pr_da_password_visibility)
	protected ImageView mPasswordVisibilityIcon;
	@Bind(R.id.pb_pr_da_progress)
	protected ProgressBar mProgressBar;
    @Bind(R.id.bu_pr_da_confirm)
    protected Button mConfirmButton;
    @Bind(R.id.bu_pr_da_cancel)
    protected Button mCancelButton;
	@Bind(R.id.bu_pr_da_forgot_password)
	protected Button mForgotPasswordButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle args) {
        return inflater.inflate(R.layout.dialog_pr_delete_account, vg, false);
    }

    @Override
    public void onViewCreated(View v, Bundle args) {
        super.onViewCreated(v, args);
        ButterKnife.bind(this, v);

        setupPasswordVisibilityToggle();

        mForgotPasswordButton.setVisibility(Button.GONE);

        // The isAdded check guards against the fragment being detached before this delayed
        // runnable runs 200 ms later.
        mPasswordText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    mPasswordText.requestFocus();
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mPasswordText, InputMethodManager.SHOW_IMPLICIT);
                    // Applies the masking and icon that match passwordVisible, which starts as
                    // false.
                    updatePasswordVisibility();
                }
            }
        }, 200);


        // A null bundle means a fresh creation rather than a restore, so the screen view is
        // tracked once and not again after a configuration change.
        if (args == null) {
            Analytics.getInstance()
                    .track(new ScreenViewEvent(ScreenType.ACCOUNT_SETTINGS, ScreenName.SETTINGS_DELETE_ACCOUNT))
                    .to(AnalyticsProvider.FIREBASE)
                    .send();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A window feature must be requested before the dialog's content is set, which
        // DialogFragment does after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.bu_pr_da_cancel)
    protected void cancelClicked() {
        dismiss();
    }

    @OnClick(R.id.bu_pr_da_confirm)
    protected void confirmClicked() {
		// The attempt is counted before the length check, so a too-short submission still counts
		// toward showing the forgot-password button.
		countAttempt();

		if (isPasswordTooShort()) {
			return;
		}

		// The trimmed text is sent; for example " pass1 " goes out as "pass1".
		final String password = mPasswordText.getText().toString().trim();
		setLoading(true);
		// The user service's resetPassword call carries the access token and the entered password.
		// A result leads to onDeleteSuccess, and an error restores the form and shows the
		// messages.
		DoodleApi.getInstance().getUserService().resetPassword(
                getContext(),
                UserManager.getInstance().getAccessToken(),
                password,
                new ResultCallback2<Boolean>() {

					@Override
					public void onResult(Boolean result) {
						Ln.d("Success Delete Account");
						onDeleteSuccess();
					}

					@Override
					public void onError(final ApiError error) {
						Ln.e("Error Delete Account" + error);
						// The callback can arrive after the dialog is gone; without isAdded,
						// getActivity() could be null here.
						if (isAdded()) {
							setLoading(false);
                            getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showErrors(error);
								}
							});
						}
					}
				}
        );
    }

    @OnClick(R.id.bu_pr_da_forgot_password)
    protected void forgotPasswordClicked() {
        Intent intent = ForgotPasswordActivity.createIntent(getContext(), null, ScreenType.ACCOUNT_SETTINGS);
        startActivityForResult(intent,0);
        dismiss();
    }

    @OnEditorAction(R.id.et_pr_da_password)
    protected boolean onEditorAction(KeyEvent keyEvent) {
        // A null KeyEvent, or one whose action equals IME_ACTION_DONE, submits and consumes the
        // event; anything else is left to default handling.
        if (keyEvent == null || keyEvent.getAction() == EditorInfo.IME_ACTION_DONE) {
            confirmClicked();
            return true;
        }
        return false;
    }

	private void onDeleteSuccess() {
		if (isAdded()) {

            // Read untrimmed from the field, this is the exact text used to build the credential
            // to delete.
            final String password = mPasswordText.getText().toString();
            final String email = UserManager.getInstance().getUser().email;

            CredentialsHelper.getInstance().init(getActivity());

            // The listener is registered before connect() so it is in place when the connection
            // completes. Deletion runs later, possibly after this fragment is dismissed, which is
            // why email and password are captured as finals.
            CredentialsHelper.getInstance().setOnConnectedListener(new CredentialsHelper.OnConnectedListener() {
                @Override
                public void onConnected() {
                    Credential credential = new Credential.Builder(email)
                            .setPassword(password)
                            .build();

                    CredentialsHelper.getInstance().deleteCredential(credential);
                }
            });

            CredentialsHelper.getInstance().connect();

			setLoading(false);
			Analytics.getInstance()
					.track(new AccountDeletedEvent())
					.to(AnalyticsProvider.FIREBASE)
					.send();

            // Logout follows right after connect() starts, without waiting for the credential
            // deletion.
            SessionManager.forceLogout(getContext(), SessionManager.LogoutReason.ACCOUNT_DELETED);

			dismiss();
		}
	}

    private void setupPasswordVisibilityToggle() {
        // Kept hidden until the password field gains focus, through the focus listener below.
        mPasswordVisibilityIcon.setVisibility(ImageView.GONE);
        ImageTints.tintBlue(getActivity(), mPasswordVisibilityIcon);
        mPasswordVisibilityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                // Changing the transformation method can move the cursor, so the selection start
                // is saved here and restored afterwards.
                int startSelection = mPasswordText.getSelectionStart();
                updatePasswordVisibility();
                mPasswordText.setSelection(startSelection);
            }
        });
        mPasswordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPasswordVisibilityIcon.setVisibility(ImageView.VISIBLE);
                } else {
                    mPasswordVisibilityIcon.setVisibility(ImageView.GONE);
                    // Losing focus always re-masks the password; clearFocus in setLoading also
                    // takes this path.
                    passwordVisible = false;
                    updatePasswordVisibility();
                }
            }
        });
    }

    private boolean isPasswordTooShort() {
		if (mPasswordText.getText().toString().trim().length() < minPasswordLength) {
			// Writing back the trimmed text strips stray spaces before the error shows; for
			// example "abc " becomes "abc", whose length 3 is below 4, so no request is sent.
			mPasswordText.setText(mPasswordText.getText().toString().trim());
			mPasswordText.setError(getString(R.string.error_password_too_short));
			return true;
		}
		return false;
	}

    private void updatePasswordVisibility() {
        // A null transformation method shows plain text, and the icon then shows the opposite
        // action.
        if (passwordVisible) {
            mPasswordVisibilityIcon.setImageResource((R.drawable.ic_visibility_off_black_24dp));
            mPasswordText.setTransformationMethod(null);
        } else if (!passwordVisible) {
            mPasswordVisibilityIcon.setImageResource((R.drawable.ic_visibility_black_24dp));
            mPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

	protected void showErrors(ApiError apiError) {
		if (isAdded()) {
			ErrorHandler errorHandler = new ErrorHandler(apiError);
			// Each error overwrites the field's error, so only the last error in the list stays
			// visible; PASSWORD errors pass true to getMessage and all other types pass false.
			for (Error error : errorHandler.getErrors()) {
				switch (error.getType()) {
					case PASSWORD:
						mPasswordText.setError(error.getMessage(getContext(), true));
						break;
					default:
						mPasswordText.setError(error.getMessage(getContext(), false));
						break;
				}
			}
		}
	}

	private void countAttempt() {
		attemptCount++;
		// For example, the first press gives 1 and nothing happens, while the second gives 2 >= 2
		// and the button fades in over 250 ms; later presses skip this because the button is
		// already visible.
		if (attemptCount >= failedAttemptsThreshold) {
			if (mForgotPasswordButton.getVisibility() != Button.VISIBLE) {
				mForgotPasswordButton.setVisibility(Button.VISIBLE);

				Animation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(250);
				mForgotPasswordButton.startAnimation(anim);
			}
		}
	}

    private void setLoading(final boolean loading) {
		// Runs through runOnUiThread so it can be called from the API callbacks as well as from
		// click handlers; callers must make sure the fragment is attached, because getActivity()
		// is used directly.
		getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    mConfirmButton.setVisibility(Button.GONE);
                    mCancelButton.setVisibility(Button.GONE);
                    mProgressBar.setVisibility(ProgressBar.VISIBLE);
                    mForgotPasswordButton.setEnabled(false);
                    mPasswordText.setEnabled(false);
                    // Clearing focus fires the focus listener, which hides the visibility icon and
                    // re-masks the password.
                    if (mPasswordText.hasFocus()) {
                        mPasswordText.clearFocus();
                    }
                } else {
                    mConfirmButton.setVisibility(Button.VISIBLE);
                    mCancelButton.setVisibility(Button.VISIBLE);
                    mProgressBar.setVisibility(ProgressBar.GONE);
                    mForgotPasswordButton.setEnabled(true);
                    mPasswordText.setEnabled(true);
                    if (mPasswordText.hasFocus()) {
                        mPasswordText.clearFocus();
                    }
                }
            }
        });
    }

}
