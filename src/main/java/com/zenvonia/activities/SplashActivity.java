/*
 * Shows the splash layout while startup work runs, then routes to the main screen, sign-in or
 * onboarding. onCreate clears the pending web-start poll id and reads the logout reason. It also
 * takes a poll shortcut from the launch action and wizard poll settings from the extras, then asks
 * for a forced-update dialog. Each onResume posts the routing decision 500 ms later, which does
 * nothing while a forced update is shown and otherwise forwards the values read in onCreate as
 * extras. onStop finishes the activity, so it never stays in the back stack.
 */
package com.zenvonia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.zenvonia.android.R;

import unnamed.BaseActivity;
import unnamed.PermissionsHelper;
import unnamed.PrefsHelper;
import unnamed.PollShortcuts.PollShortcutType;
import unnamed.SessionManager;
import unnamed.UpdateChecker;
import unnamed.UpdateStatusManager;
import unnamed.UserManager;
import unnamed.WizardEvent;

import static unnamed.PollShortcuts.PollShortcutType.NEW_DATE_POLL;
import static unnamed.PollShortcuts.PollShortcutType.NEW_TEXT_POLL;

/**
 * The splash activity is the first that appears each time the app is opened.
 * The goal of the activity is to show something, while the
 * app loads and initializes.
 */
public class SplashActivity extends BaseActivity {
	/**
	 * The logo view.
	 */
	private ImageView logoView;

	/**
	 * The logout reason. Needed, when the app is opened after a logout.
	 */
	private int logoutReason;

	/**
	 * If a valid shortcut type exists, the poll type is set.
	 */
	private PollShortcutType shortcut;

	// ========================================================================
	// Firebase Wizard
	// ========================================================================

	private WizardEvent.PollSettings firebaseWizardEvent;

	/** True, when a force update is necessary. */
	private boolean forceUpdateRequired = false;

	// ========================================================================
	// Activity Life Cycle
	// ========================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		logoView = (ImageView) findViewById(R.id.iv_sp_logo);

		// Clear the pending web start poll id.
		clearWebStartPollId();

		// Read all possible needed values from the intent, that was used to start the activity.
		readIntentExtras(savedInstanceState);

		// read wizard event
		readFirebaseEvent(savedInstanceState);

		PermissionsHelper.getInstance().resetRequested();

		// Check if an update exists and the user needs to update the app.
		UpdateStatusManager.getInstance().checkUpdate(true,
				UpdateChecker.UpdateSource.LOCAL, null);

		// checkUpdate is called before this check. The check returns true when the FORCE-level
		// dialog is shown, and that flag makes every later routing attempt in scheduleNavigation
		// do nothing.
		forceUpdateRequired = UpdateStatusManager.getInstance().showUpdateDialog(this, UpdateChecker.UpdateLevel.FORCE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Routing is scheduled on each resume, not in onCreate. The isFinishing check inside the
		// runnable keeps a posted run from starting a screen once the activity has begun
		// finishing.
		scheduleNavigation();
	}

	// ------------------------------------------------------------------------
	// Private Methods
	// ------------------------------------------------------------------------

	/**
	 * Sets up a delayed start of an activity.
	 */
	private void scheduleNavigation() {

		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				if (!forceUpdateRequired) {
					// Check if the first start of the app has already happen.
					// If not, the user will be redirected to the onboarding
					// flow.
					boolean isRunOnBoarding = PrefsHelper.getPrefs(getApplicationContext()).getBoolean("com.zenvonia.prefs.first.start.onboarding", false);

					// Check that the activity is not about to finish.
					if (!isFinishing()) {
						// The order of checks matters. A logged-in user always goes to the main
						// screen. Otherwise the onboarding flag, false until it is set elsewhere,
						// sends the user to onboarding first and to sign-in on later launches.
						if (UserManager.getInstance().isLoggedIn()) {
							openMain();
						}
						else if (isRunOnBoarding) {
							openSignIn();
						}
						else {
							openOnboarding();
						}
					}
				}
			}
		};

		// The Handler is created on the main thread, so the runnable runs on the main looper after
		// 500 ms.
		handler.postDelayed(runnable, 500);
	}

	/**
	 * Starts the {@link SignInActivity}.
	 */
	private void openSignIn() {
		Intent intent = new Intent(this, SignInActivity.class);
		// logoutReason is 0 when the launch intent had no such extra, because readIntentExtras
		// only assigns it when the key exists.
		intent.putExtra("extra.logout.reason",
				logoutReason);
		if (shortcut != null) {
			intent.putExtra("extra.shortcut", shortcut);
		}
		if (firebaseWizardEvent != null) {
			intent.putExtra("extra.firebase.wizard.event", firebaseWizardEvent);
		}
		// Clearing the task leaves sign-in as the only activity, so back does not return to
		// anything below it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Starts the {@link MainActivity}.
	 */
	private void openMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// Main always gets the clipboard flag; unlike sign-in, it gets no logout reason and no
		// task flags.
		intent.putExtra("extra.load.clipboard", true);
		if (shortcut != null) {
			intent.putExtra("extra.shortcut",
					shortcut);
		}
		if (firebaseWizardEvent != null) {
			intent.putExtra("extra.firebase.wizard.event", firebaseWizardEvent);
		}
		startActivity(intent);
	}

	/**
	 * Starts the {@link OnboardingActivity}.
	 */
	private void openOnboarding() {
		startActivity(new Intent(getApplicationContext(), OnboardingActivity.class));
	}

	// ------------------------------------------------------------------------
	// Reset Prefs
	// ------------------------------------------------------------------------

	/**
	 * Deletes the pending poll id, which is only valid, if the user was redirected from
	 * the browser to this app.
	 */
	private void clearWebStartPollId() {
		// Writing a null value removes the key from SharedPreferences. WebStartActivity reads this
		// key after an account activation, so each fresh launch drops any stale poll id.
		PrefsHelper.getPrefs(this).edit().putString("com.zenvonia.prefs.poll.web.start.poll.id", null).apply();
	}

	// ------------------------------------------------------------------------
	// Read Intent
	// ------------------------------------------------------------------------

	/**
	 * Reads needed parameters from the intent extras, that were used to
	 * open this activity.
	 * @param savedInstanceState
	 * The saved instance state.
	 */
	private void readIntentExtras(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("extra.logout.reason")) {
			logoutReason = extras.getInt("extra.logout.reason",
					SessionManager.LogoutReason.UNKNOWN.getCode());
		}
		// The shortcut comes from the launch action, not from extras. An action that matches
		// neither poll type leaves shortcut null, and then no shortcut extra is forwarded.
		if (NEW_DATE_POLL.getAction().equals(getIntent().getAction())) {
			shortcut = NEW_DATE_POLL;
		}
		else if (NEW_TEXT_POLL.getAction().equals(getIntent().getAction())) {
			shortcut = NEW_TEXT_POLL;
		}
	}

	private void readFirebaseEvent(Bundle savedInstanceState) {
		// The settings are read only on a fresh start. After recreation from saved state the field
		// stays null and no wizard extra is forwarded.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				firebaseWizardEvent = new WizardEvent(extras).getPollSettings();
			}
		}
	}

	/**
	 * Finishes the splash screen as soon as it is no longer visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop drops the splash as soon as the next screen covers it, so back never
		// returns to it.
		finish();
	}
}
