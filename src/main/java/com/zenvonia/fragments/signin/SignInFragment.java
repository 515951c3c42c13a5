/*
 * Hands every button to a SignInContract.Presenter and, on first creation, tries a silent login.
 * The presenter arrives through setPresenter and must be set before onStart, which calls
 * presenter.start, and before any click. For the silent login, CredentialsHelper connects, then
 * requests credentials, and a returned e-mail and password go to UserRequestManager.logIn; success
 * goes to the presenter, failure to the host's error display. Several paths cast the host to
 * SignInActivity, so the fragment must live in one.
 */
package com.zenvonia.fragments.signin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.credentials.Credential;
import com.zenvonia.activities.SignInActivity;
import com.zenvonia.android.R;

import unnamed.BaseFragment;
import unnamed.CredentialsHelper;
import unnamed.ErrorHandler;
import unnamed.SignInContract;
import unnamed.UserRequestManager;

/**
 * Landing page of sign-in: log in with e-mail, sign up, Google and Facebook. Its buttons go to
 * the presenter, which routes them to the host SignInActivity. On first creation a saved Smart
 * Lock credential, if any, logs the user in.
 */
public class SignInFragment extends BaseFragment implements SignInContract.View {
    /**
     * Filled by SignInFragment$$ViewBinder during ButterKnife.bind and nulled again by its unbind.
     */
    @Bind(R.id.bu_si_email_login) protected Button mEmailLogin;
    @Bind(R.id.bu_si_register) protected Button mRegister;
    @Bind(R.id.bu_si_google) protected Button mGoogle;
    @Bind(R.id.bu_si_facebook) protected Button mFacebook;

    private SignInContract.Presenter presenter;

    @Override
    public void setPresenter(SignInContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before anything reads the button fields or a click can arrive.
        ButterKnife.bind(this, view);

        // Skipped when state is restored, so recreation does not start a second credential request
        // and login.
        if (savedInstanceState == null) {
            requestSmartLockCredential();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // presenter must be non-null here; setPresenter is the only place it is assigned.
        presenter.start();
    }

    @OnClick(R.id.bu_si_email_login) protected void onEmailLoginClick() {
        // The fragment does no routing itself; each button maps to one presenter call.
        presenter.onFirstAction();
    }

    @OnClick(R.id.bu_si_register) protected void onRegisterClick() {
        presenter.onSecondAction();
    }

    /**
     * The activity clears the blocked overlay when the sign-in fails or is cancelled.
     */
    @OnClick(R.id.bu_si_google) protected void onGoogleClick() {
        ((SignInActivity) getActivity()).blockUi();
        // blockUi comes first, so the overlay is up before the presenter starts the flow.
        presenter.onThirdAction();
    }

    @OnClick(R.id.bu_si_facebook) protected void onFacebookClick() {
        ((SignInActivity) getActivity()).blockUi();
        presenter.onFourthAction();
    }

    /**
     * The credentials are requested once the Smart Lock client is connected.
     */
    private void requestSmartLockCredential() {
        // The listener is set before connect, so even a connection that completes during connect
        // reaches it.
        CredentialsHelper.getInstance().setOnConnectedListener(new CredentialsHelper.OnConnectedListener() {
            @Override
            public void onConnected() {
                CredentialsHelper.getInstance().requestCredentials(new CredentialsHelper.CredentialListener() {
                    @Override
                    public void onCredential(String email, String password, Credential credential) {
                        // The Credential object itself is not used; only the e-mail and password
                        // go on.
                        logInWithCredential(email, password);
                    }
                });
            }
        });
        CredentialsHelper.getInstance().connect();
    }

    private void logInWithCredential(String email, String password) {
        // The credential can arrive after the fragment has left its activity; then no login starts
        // and the UI is not blocked.
        if (!isAdded()) {
            return;
        }
        ((SignInActivity) getActivity()).blockUi();

        UserRequestManager.getInstance().logIn(email, password, new UserRequestManager.UserCallback() {
            @Override
            public void onSuccess() {
                presenter.onFifthAction();
            }

            @Override
            public void onFailure(final ErrorHandler errorHandler) {
                // showLoginError changes views, so it runs on the UI thread.
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((SignInActivity) getActivity()).showLoginError(errorHandler.getFirstError());
                        }
                    });
                }
            }
        });
    }
}
