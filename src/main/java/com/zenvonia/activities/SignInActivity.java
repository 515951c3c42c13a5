/*
 * Runs the sign-in flow. It reads optional poll and shortcut extras, sets up the toolbar and
 * Google sign-in helper, restores the sign-in fragment and the UI-block state, and attaches an
 * AuthPresenter with this activity as router. Email, Smart Lock, Facebook and Google logins all
 * end in finishLoginAfterRefresh, which waits for a poll refresh and then opens the current user's
 * databases, records the login method and moves on to MainActivity or the requested poll. Once
 * that hand-off has started, finishOnStop is set so that onStop ends this activity. Login errors
 * are routed to showLoginError on the UI thread, which hides the blocking overlay and shows the
 * message.
 */
package com.zenvonia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.AppApplication;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.signin.SiEmailFragment;
import com.zenvonia.fragments.signin.SiRegisterFragment;
import com.zenvonia.fragments.signin.SignInFragment;
import com.zenvonia.logic.db.DbHelper;
import com.zenvonia.model.errors.Error;
import com.zenvonia.model.errors.LoginError;

import java.util.Arrays;
import java.util.List;

import roboguice.util.Ln;

import unnamed.AnalyticsProvider;
import unnamed.ApiError;
import unnamed.AuthPresenter;
import unnamed.BaseActivity;
import unnamed.CredentialsHelper;
import unnamed.DoodleApi;
import unnamed.ErrorHandler;
import unnamed.Analytics;
import unnamed.EventProperties;
import unnamed.EventTracker;
import unnamed.FacebookLoginException;
import unnamed.FacebookLoginResult;
import unnamed.FacebookManager;
import unnamed.GoogleSignInHelper;
import unnamed.NetworkUtils;
import unnamed.OnboardingNavigator;
import unnamed.PollDbHelper;
import unnamed.PollManager;
import unnamed.PollShortcuts;
import unnamed.PrefsHelper;
import unnamed.ResponseCallback;
import unnamed.ResultCallback2;
import unnamed.SessionHolder;
import unnamed.SessionManager;
import unnamed.SignInContract;
import unnamed.SignInToolbarPresenter;
import unnamed.SnackbarHelper;
import unnamed.UserLoginEvent;
import unnamed.UserManager;
import unnamed.UserRequestManager;
import unnamed.WizardEvent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.design.widget.Snackbar;

public class SignInActivity extends BaseActivity
        implements SignInContract.Router,
        SignInToolbarPresenter.ToolbarListener, GoogleSignInHelper.SignInCallback, OnboardingNavigator {

    /**
     * A non-null pollId makes finishLogin load that poll and open it after login instead of only
     * starting MainActivity.
     */
    private String pollId;
    private String adminKey;
    private String participationKey;
    private String pollTitle;
    private SignInToolbarPresenter signInToolbar;
    private SignInFragment signInFragment;
	private WizardEvent.PollSettings wizardEvent;
    private SessionHolder sessionHolder;
    /**
     * Set only after the next activity has been started; onStop then destroys the presenter and
     * finishes.
     */
    private boolean finishOnStop = false;
	private GoogleSignInHelper smartLockHelper;
	@Bind(R.id.vi_si_disabled)
    protected View mBlockView;
	private PollShortcuts.PollShortcutType shortcut;
	/**
	 * Kept in step with mBlockView's visibility and saved in the instance state, so a recreated
	 * activity shows the overlay again.
	 */
	private boolean uiBlocked;
	private SignInContract.Presenter signInPresenter;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
		ButterKnife.bind(this);
		// Each extra is read only when its key is present; otherwise the field keeps its current
		// value.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("extra.string.poll.id")) {
				pollId = extras.getString("extra.string.poll.id");
			}
            if(extras.containsKey("extra.string.admin.key")){
                adminKey = extras.getString("extra.string.admin.key");
            }
            if(extras.containsKey("extra.string.participation.key")){
                participationKey = extras.getString("extra.string.participation.key");
            }
			if (extras.containsKey("extra.shortcut")) {
				// The cast throws ClassCastException if the extra holds a value of another type.
				this.shortcut = (PollShortcuts.PollShortcutType) extras
						.get("extra.shortcut");
			}
			if(extras.containsKey("extra.firebase.wizard.event")){
				this.wizardEvent = (WizardEvent.PollSettings) extras
						.get("extra.firebase.wizard.event");
			}
			if(extras.containsKey("extra.poll.title")){
				this.pollTitle = extras
						.getString("extra.poll.title");
			}
		} else {
            pollId = null;
            adminKey = null;
            participationKey = null;
        }

        signInToolbar = new SignInToolbarPresenter(this, this, (Toolbar) findViewById(R.id.toolbar));
        signInToolbar.setup();

		smartLockHelper = GoogleSignInHelper.getInstance();
		smartLockHelper.signInWithCallback(this, this, true);

		// The key matches the one used by putFragment in onSaveInstanceState, so the same fragment
		// instance is restored.
		if (savedInstanceState != null) {
			signInFragment = (SignInFragment) getSupportFragmentManager().getFragment(savedInstanceState, SignInFragment.class
					.getSimpleName());
			uiBlocked = savedInstanceState.getBoolean("sign.in.is.ui.blocked", false);
			if (uiBlocked) {
				blockUi();
			}
        } else {
            signInFragment = new SignInFragment();
        }
        sessionHolder = SessionHolder.Factory.create();
        initAnalytics();

		handleLogoutReason();

		// True only when the extra is present and set to true, otherwise false; it is used only
		// when a new AuthPresenter is created.
		boolean showSignupFirst =
				getIntent().getExtras() != null && getIntent().getExtras().containsKey
						("extra.show.signup.page.first") ? getIntent().getExtras().
						getBoolean("extra.show.signup.page.first") : false;

		// An existing presenter is reused, but its router and view are reset to this activity and
		// the current fragment so that callbacks reach live objects.
		if(AuthPresenter.hasInstance()){
			signInPresenter = AuthPresenter.getInstance();
			signInPresenter.setRouter(this);
			signInPresenter.setView(signInFragment);
		} else {
			signInPresenter = new AuthPresenter(signInFragment,this,showSignupFirst);
		}

        // On first creation the sign-in fragment is added. On recreation the fragment manager
        // restores the fragments itself, so only the toolbar is hidden, and only when no pushed
        // page is on the back stack.
        if (savedInstanceState == null) {
	        signInToolbar.hide();
			showFragment(signInFragment);
		}
		else if (getSupportFragmentManager().getBackStackEntryCount() == 0){
			signInToolbar.hide();
		}
    }

	/**
	 * Shows a message for the logout reason passed in the intent; without that extra it returns at
	 * once. Missing codes fall back to UNKNOWN, which only gets logged.
	 */
	private void handleLogoutReason() {
		final Bundle extras = getIntent().getExtras();
		if (extras == null || !extras.containsKey("extra.logout.reason")) {
			return;
		}
		final SessionManager.LogoutReason reason = SessionManager.LogoutReason.fromCode(
				extras.getInt("extra.logout.reason",
						SessionManager.LogoutReason.UNKNOWN.getCode())
		);

		switch (reason) {
			case TOKEN_EXPIRED:
				Toast.makeText(this, R.string.token_expired_login_again, Toast.LENGTH_LONG).show();
				break;
			case ACCOUNT_DELETED:
				// Posting defers the snackbar until after the current main-thread work, including
				// this onCreate, has finished.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						SnackbarHelper.showResource(findViewById(R.id.container), SignInActivity.this,
								R.string.account_deleted_successfully,
								Snackbar.LENGTH_LONG);
					}
				});
				break;
			default:
				Ln.d("SignInActivity logout reason = ", reason);
				break;
		}

	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

		// need to be restored fragment
		getSupportFragmentManager().putFragment(outState, SignInFragment.class.getSimpleName(), signInFragment);
		outState.putBoolean("sign.in.is.ui.blocked", uiBlocked);
	}

    /**
     * Adds the fragment without a back-stack entry, so it is the base page and the back-stack
     * count is 0 while it shows.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .commit();
    }

	/**
	 * Each replaced page is pushed on the back stack under its tag; onBackPressed pops all of them
	 * to return to the base page.
	 */
	private void replaceFragment(Fragment newFragment, String tag, boolean withAnimation){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if(withAnimation){
			ft.setCustomAnimations(R.anim.fade_in,R.anim.fade_out);
		}
		ft.replace(R.id.container,newFragment,tag)
				.addToBackStack(tag)
				.commit();
	}
	
	private void initAnalytics(){
		CredentialsHelper.getInstance().init(this);
    }

	/**
	 * finishLogin runs only after refreshPolls reports completion.
	 */
	private void finishLoginAfterRefresh(final LoginMethod loginMethod) {
		PollManager.getInstance().refreshPolls(new PollManager.RefreshListener() {
			@Override
			public void onComplete() {
				finishLogin(loginMethod);
			}
		});
	}

    /**
     * Opens the poll database and DbHelper for the signed-in user's id, then loads polls and
     * initializes the application. Without a pollId it starts MainActivity, carrying over any
     * shortcut, wizard event and poll title. With a pollId it loads that poll first and opens it.
     */
    private void finishLogin(LoginMethod loginMethod){
		PollDbHelper.getInstance().open(getApplicationContext(),UserManager.getInstance().getUser().getId());
		DbHelper.getInstance().init(getApplicationContext(), UserManager.getInstance().getUser().getId());
        PollManager.getInstance().loadPolls();
	    AppApplication.initialize((AppApplication)getApplication());
        logLoginMethod(loginMethod);
	    // Login time is stored as epoch milliseconds.
	    PrefsHelper.getEditor(this).putLong("com.zenvonia.prefs.user.login.time", System.currentTimeMillis()).apply();
        if(pollId == null) {
            Intent intent = new Intent(this, MainActivity.class);
			if(shortcut != null){
				intent.putExtra("extra.shortcut", shortcut);
			}
			if(wizardEvent != null){
				intent.putExtra("extra.firebase.wizard.event",wizardEvent);
			}
			if(pollTitle != null){
				intent.putExtra("extra.poll.title",pollTitle);
			}
            startActivity(intent);
            finishOnStop = true;
        } else {
			DoodleApi.getInstance().getPollService().loadPollWithSubject(this,UserManager
					.getInstance().getAccessToken(), pollId, adminKey, new ResultCallback2<Poll>() {
				@Override
				public void onResult(Poll poll) {
					// A participation key from the intent replaces the one on the loaded poll
					// before it is saved.
					if (participationKey != null){
						poll.participantKey = participationKey;
					}
					Poll p = PollManager.getInstance().savePoll(poll);
					startActivity(new Intent(SignInActivity.this, MainActivity.class));
					// The id comes from the poll that savePoll returned. The source is SHORTCUT
					// when a shortcut extra was passed and DEEPLINK otherwise, and CLEAR_TOP is
					// added before the start.
					Intent intent = PollActivity.createIntent(SignInActivity.this, p.id, shortcut != null ? PollActivity.PollSource.SHORTCUT : PollActivity.PollSource.DEEPLINK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finishOnStop = true;
				}

				@Override
				public void onError(ApiError error) {
					// On failure only MainActivity is opened, and the shortcut entry for this poll
					// id is passed to clearIfMostRecent.
					startActivity(new Intent(SignInActivity.this, MainActivity.class));
					Ln.e("Error. No Poll found: " + error.message);
					PollShortcuts.getInstance().clearIfMostRecent(SignInActivity.this, pollId);
				}
			});
		}
    }

    /**
     * Writes the key to the crash log, for example FACEBOOK gives "[User] login (facebook)". The
     * display name goes to preferences and to the Firebase login-method user attribute and login
     * event.
     */
    private void logLoginMethod(LoginMethod loginMethod){
		String loginMethodMessage = "[User] login (" + loginMethod.key + ")";
		Crashlytics.log(loginMethodMessage);
		PrefsHelper.getEditor(this).putString("com.zenvonia.prefs.user.login.method", loginMethod.methodName).apply();

		Analytics.getInstance().identify(UserManager.getInstance().getUser())
				.to(AnalyticsProvider.FIREBASE).send().userAttributes().to(AnalyticsProvider.FIREBASE)
				.set(EventProperties.loginMethod, loginMethod.methodName).send()
				.track(new UserLoginEvent()).to(AnalyticsProvider.FIREBASE).send();
	}

    private void facebookLogin(){
		// When this returns true, the login stops here. The runnable passed in calls
		// showLoginError(null), which removes the overlay without showing a message.
		if(NetworkUtils.showOfflineWarningThen(this, findViewById(R.id.container), new Runnable() {
            @Override
            public void run() {
                showLoginError(null);
            }
        })) {
            return;
        }
        // The callback is registered before logIn so that the result reaches it. A success without
        // an access token, a cancel and an error are all shown as an UNEXPECTED login error.
        FacebookManager.getInstance().registerCallback(sessionHolder,new ResponseCallback<FacebookLoginResult>() {
			@Override
			public void onSuccess(FacebookLoginResult result) {
				if (result.getAccessToken() != null) {
					loginWithFacebookToken(result.getAccessToken().getToken());
				} else {
					showErrorOnUi(new LoginError(Error.SubType.UNEXPECTED));
				}
			}

			@Override
			public void onCancel() {
				showErrorOnUi(new LoginError(Error.SubType.UNEXPECTED));
			}

            @Override
            public void onError(FacebookLoginException exception) {
				Log.e(SignInActivity.class.getSimpleName(),"error " + exception.getMessage());
                showErrorOnUi(new LoginError(Error.SubType.UNEXPECTED));
            }
        });

		List<String> PERMISSIONS = Arrays.asList("email", "public_profile", "user_friends");
		FacebookManager.getInstance().logIn(this, PERMISSIONS);
    }

    private void googleLogin() {
		if (NetworkUtils.showOfflineWarningThen(this, findViewById(R.id.container), new Runnable() {
            @Override
            public void run() {
                showLoginError(null);
            }
        })) {
            return;
        }
        // The sign-in is started through runOnUiThread, so the helper is always called on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
			public void run() {
				smartLockHelper.startGoogleSignIn(SignInActivity.this);
			}
        });
    }

    private void loginWithFacebookToken(String token){
		// On success with the Facebook token, the login completes through finishLoginAfterRefresh;
		// on failure the first error from the handler is shown.
		UserRequestManager.getInstance().resendActivation(token, new UserRequestManager.UserCallback() {
            @Override
            public void onSuccess() {
				finishLoginAfterRefresh(LoginMethod.FACEBOOK);
            }

            @Override
            public void onFailure(ErrorHandler errorHandler) {
                showErrorOnUi(errorHandler.getFirstError());
            }
        });
    }

	@Override
	public void onSignedIn(String accessToken) {
		// Loads the user's settings with the Google token. A failure signs the helper out and
		// reconnects it before the error is shown.
		UserRequestManager.getInstance().loadUserSettings(accessToken, new UserRequestManager.UserCallback() {
			@Override
			public void onSuccess() {
				finishLoginAfterRefresh(LoginMethod.GOOGLE);
			}

			@Override
			public void onFailure(ErrorHandler errorHandler) {
				Log.e(SignInActivity.class.getSimpleName(),"error login: "+errorHandler.toString());
				smartLockHelper.signOutAndReconnect();
				showErrorOnUi(errorHandler.getFirstError());
			}
		});
	}

	@Override
	public void onSignInFailed() {
		showErrorOnUi(new LoginError(Error.SubType.UNEXPECTED));

	}

	@Override
	public void onSignInCancelled() {
		// A null error clears the overlay without showing any message.
		showErrorOnUi(null);
	}

	/**
	 * Moves to the UI thread because showLoginError changes views.
	 */
	private void showErrorOnUi(final Error error){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLoginError(error);
			}
		});
	}

	public void blockUi() {
		uiBlocked = true;
		mBlockView.setVisibility(View.VISIBLE);
	}

    /**
     * Does nothing once the activity is finishing; otherwise it always unblocks the UI first. A
     * missing-language error and a Facebook missing-email error are shown as dialogs, and every
     * other error as a toast.
     */
    public void showLoginError(Error error) {
        if(isFinishing()) {
            return;
        }
		uiBlocked = false;
		mBlockView.setVisibility(View.GONE);

        if(error == null) {
            return;
        }
        if(error.getType() == Error.Type.LANGUAGE
                && error.getSubType() == Error.SubType.MISSING) {
            error.showMessageAsDialog(this, getSupportFragmentManager(), false);
        } else if(error.getType() == Error.Type.FACEBOOK_ERROR
                && error.getSubType() == Error.SubType.MISSING_EMAIL){
            error.showMessageAsDialog(this, getSupportFragmentManager(), false);
        } else {
            error.showMessageAsToast(this, false);
        }
    }

	/**
	 * REGISTER_SUCCESS only stores the pending pollId in preferences. GOTO_SIGNIN clears the whole
	 * back stack and adds a fresh sign-in fragment as the new base, repointing the presenter at
	 * it. The two SWITCH cases pop the current page before pushing the other form, so the stack
	 * keeps one entry.
	 */
	@Override
	public void onOnboardingEvent(OnboardingNavigator.OnboardingEvent event) {
		switch (event) {
			case LOGIN_SUCCESS:
				finishLoginAfterRefresh(LoginMethod.DOODLE);
				break;
			case REGISTER_SUCCESS:
				if (pollId != null) {
					PrefsHelper.getPrefs(this).edit().putString("com.zenvonia.prefs.poll.web.start.poll.id",
							pollId).apply();
				}
				break;
			case GOTO_SIGNIN:
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				signInToolbar.animateVisible(false);
				signInFragment = new SignInFragment();
				signInPresenter.setView(signInFragment);
				showFragment(signInFragment);
				break;
			case SWITCH_FROM_LOGIN:
                getSupportFragmentManager().popBackStack();
				signInToolbar.animateVisible(true);
				replaceFragment(new SiRegisterFragment(), SiEmailFragment.class.getSimpleName(), false);
				break;
			case SWITCH_FROM_SIGNUP:
				getSupportFragmentManager().popBackStack();
				signInToolbar.animateVisible(true);
				replaceFragment(new SiEmailFragment(), SiRegisterFragment.class.getSimpleName(), false);
				break;
			default:
				break;

		}
	}

	@Override
	public void onOnboardingEventWithData(OnboardingNavigator.OnboardingEvent event, String email) {
		switch (event) {
			case SWITCH_FROM_SIGNUP:
				getSupportFragmentManager().popBackStack();
				signInToolbar.animateVisible(true);
				SiEmailFragment siEmailFragment = new SiEmailFragment();
				Bundle bundle = new Bundle();
				bundle.putString("si.email", email);
				siEmailFragment.setArguments(bundle);
				replaceFragment(siEmailFragment, SiRegisterFragment.class.getSimpleName(), false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onGoogleRequest() {
		googleLogin();
	}

	@Override
	public void onFacebookRequest() {
		facebookLogin();
	}

	@Override
	public void onSmartLockRequest() {
		finishLoginAfterRefresh(LoginMethod.DOODLE_SMARTLOCK);
	}

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard for whichever view has focus before going back.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        final int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // Any pushed page sends the user back to the base sign-in page by popping every entry. For
        // example, from the email form the count is 1, so one pop runs and the toolbar is hidden.
        // With nothing pushed, the presenter is destroyed and the activity finishes.
        if (backStackEntryCount > 0) {

            for ( int i = 0; i < backStackEntryCount; i++ ) {
                getSupportFragmentManager().popBackStack();
            }
			signInToolbar.animateVisible(false);
        } else {
	        signInPresenter.destroy();
            finish();
        }
    }

	@Override
	public void onAction(LeftArrowAction leftArrowAction) {
		// Only a click on the left arrow counts as back; other actions are ignored.
		if (leftArrowAction == LeftArrowAction.CLICK_LEFT_ARROW) {
			onBackPressed();
		}
	}

	/*
         * Login Handling
         */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the session holder, the Google sign-in helper and the
        // credentials helper in turn, so each one receives the result of the flow it started.
        super.onActivityResult(requestCode, resultCode, data);
        sessionHolder.onActivityResult(requestCode, resultCode, data);
		smartLockHelper.onActivityResult(requestCode,resultCode,data);
		CredentialsHelper.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set only after a successful login hand-off, so leaving the screen for any other reason
        // keeps the activity alive.
        if(finishOnStop) {
	        signInPresenter.destroy();
            finish();
        }
    }

	@Override
	public void showEmailFragment() {
		signInToolbar.animateVisible(true);
		// Unlike the onboarding switches, these pages are pushed with a fade animation and nothing
		// is popped first.
		replaceFragment(new SiEmailFragment(), SiEmailFragment.class.getSimpleName(), true);
	}

	@Override
	public void showRegisterFragment() {
		signInToolbar.animateVisible(true);
		replaceFragment(new SiRegisterFragment(), SiRegisterFragment.class.getSimpleName(), true);
	}

	/**
	 * key is written to the crash log; methodName is stored in preferences and sent to analytics.
	 */
	public enum LoginMethod{
        DOODLE("doodle", "Doodle"),
        DOODLE_SMARTLOCK("doodle-smartlock", "Doodle-Smartlock"),
        FACEBOOK("facebook", "Facebook"),
		GOOGLE("google", "Google");

        public String key;
        public String methodName;

        private LoginMethod(String key, String methodName){
            this.key = key;
            this.methodName = methodName;
        }
    }
}
