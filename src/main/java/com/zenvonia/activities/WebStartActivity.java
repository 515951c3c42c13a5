/*
 * Handles links that open the app: custom-scheme user links and web path links, which a
 * ShortUrlResolver may expand first and which survives configuration changes. Each link is
 * dispatched to account activation, token login, poll loading or a new-poll shortcut. Every path
 * ends by starting MainActivity, PollActivity or SignInActivity, passing any poll id, keys,
 * shortcut or title as extras. Network callbacks move their UI work onto the UI thread through
 * runOnUiThread. Error paths log to Crashlytics, toast a numeric code, and fall back to the
 * dashboard when logged in or to sign-in otherwise.
 */
package com.zenvonia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.AppApplication;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.logic.db.DbHelper;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.util.Ln;

import unnamed.AnalyticsProvider;
import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.ErrorHandler;
import unnamed.EventProperties;
import unnamed.ApiError;
import unnamed.PollDbHelper;
import unnamed.PollManager;
import unnamed.PollShortcuts;
import unnamed.PollShortcuts.PollShortcutType;
import unnamed.PollUrlBuilder;
import unnamed.PrefsHelper;
import unnamed.EventTracker;
import unnamed.ShortUrlResolver;
import unnamed.UserLoginEvent;
import unnamed.UserManager;
import unnamed.UserRequestManager;

import static unnamed.PollShortcuts.PollShortcutType.MOST_RECENT_POLL;
import static unnamed.PollShortcuts.PollShortcutType.NEW_DATE_POLL;
import static unnamed.PollShortcuts.PollShortcutType.NEW_TEXT_POLL;

public class WebStartActivity extends BaseActivity {
	private ProgressBar progressBar;
	private ShortUrlResolver linkController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The resolver is obtained before super.onCreate, so one kept across a configuration
		// change is reused together with its pending work instead of being replaced.
		linkController = obtainController();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		// When resolve returns true, the callback later dispatches the resolved URI or shows its
		// error code. When it returns false, the intent data is dispatched directly below.
		if (!linkController.resolve(new ShortUrlResolver.ResolveCallback() {
			@Override
			public void onResult(ShortUrlResolver.ResolveResult result) {
				if (!result.isError()) {
					dispatchPathUri(result.getUri());
				}
				else {
					showUriError(result.getCode(), result.getUri());
				}
			}
		})) {
			Uri uri = getIntent().getData();
			if (uri == null) {
				showUriError(999, uri);
			}
			else {
				// Schemes are matched by prefix. The custom scheme goes to query-based dispatch,
				// and anything starting with http, https included, goes to path-based dispatch.
				// Any other scheme ends with error 212.
				if (uri.getScheme().startsWith("doodle")) {
					dispatchUserUri(uri);
				}
				else if (uri.getScheme().startsWith("http")) {
					dispatchPathUri(uri);
				}
				else {
					showUriError(212, uri);
					finish();
				}
			}
		}
	}

	/**
	 * Use this method, if you want to start this activity.
	 * 
	 * @param context the context
	 * @param pollId the poll to start
	 * @return the ready to start Intent
	 */
	public static Intent createIntent(Context context, String pollId) {
		Intent activityIntent = new Intent(context, WebStartActivity.class);
		activityIntent.setData(Uri.parse(PollUrlBuilder.buildPollUrl(context, pollId)));
		// This action marks the launch as coming from the shortcut. showPoll then reports
		// PollSource.SHORTCUT, and sign-in receives the MOST_RECENT_POLL shortcut extra.
		activityIntent.setAction("com.zenvonia.action.MOST_RECENT_POLL");
		return activityIntent;
	}

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Detaching the listener keeps a resolve that completes after destruction from calling
		// back into this instance, while the resolver itself may live on in a recreated activity.
		linkController.clearListener();
		super.onDestroy();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// The instance returned here is what obtainController receives from
		// getLastCustomNonConfigurationInstance after recreation.
		return linkController;
	}

	public void dispatchUserUri(Uri uri) {
		final Set<String> queryParamNames = uri.getQueryParameterNames();
		final List<String> pathSegments = uri.getPathSegments();
		String host = uri.getHost();
		// The user host is checked first. Only a first path segment of changed-email opens the
		// dashboard; any other segment, or no path at all, falls back to returnToStart.
		if (host != null && host.equals("user")) {
			if (pathSegments.size() > 0) {
				if (pathSegments.get(0).equals("changed-email")){
					openDashboard();
				} else {
					returnToStart();
				}
			} else {
				returnToStart();
			}
		} else {
			if (queryParamNames != null && queryParamNames.size() > 0) {
				// Parameters are tested in priority order: userId together with activationCode,
				// then accessToken, then pollId. A link carrying several of them only takes the
				// first matching branch.
				if (queryParamNames.contains("userId") && queryParamNames.contains("activationCode")) { // Activate Account
					activateAccount(uri.getQueryParameter("userId"), uri.getQueryParameter("activationCode"));
				} else if (queryParamNames.contains("accessToken")) { // Handle Login
					handleAccessToken(uri);
				} else if (queryParamNames.contains("pollId")) { // Handle Poll Link
					handlePollLink(uri);
				} else {
					showUriError(201, uri);
					Log.e(WebStartActivity.class.getSimpleName(), "Error: no email/activationCode/accessToken");
				}
			} else {
				returnToStart();
			}

		}
	}

	public void dispatchPathUri(Uri uri) {
		List<String> pathSegments = uri.getPathSegments();

		if (pathSegments.size() > 0) {
			// The first path segment picks the action. create and create-choice differ only in the
			// poll type passed to startNewPoll, and an empty path gives error 205.
			switch (pathSegments.get(0)) {
				case "account":
					activateAccount(uri.getQueryParameter("userId"), uri.getQueryParameter("activationCode"));
					break;
				case "create":
					startNewPoll(NEW_DATE_POLL, uri.getQueryParameter("title"));
					break;
				case "create-choice":
					startNewPoll(NEW_TEXT_POLL, uri.getQueryParameter("title"));
					break;
				case "poll":
					try {
						String pollPath = pathSegments.get(1);
						// The pattern tries 24 allowed characters before 16 and takes the first
						// match anywhere in the segment. For example, a 20-character segment
						// yields its first 16 characters as a plain id.
						Pattern p = Pattern.compile("([^#/.?]{24}?|[^#/.?]{16})");
						Matcher m = p.matcher(pollPath);
						String pollId = null;
						if (m.find()){pollId = m.group();}
						if (pollId != null) {
							if (pollId.length() > 0) {
								String adminKey = null;
								String participationKey = null;
								if (pollId.length() == 16) {
									// Plain poll id without any key
								}
								else if (pollId.length() == 24) {
									// The last 8 characters are a participation key for private
									// polls, otherwise an admin key.
									boolean hasParticipationKey = (pathSegments.size() > 2 && pathSegments.get(2).equals("private"));
									// For example, /poll/abcdefghijklmnop12345678/private splits
									// into id abcdefghijklmnop and participation key 12345678.
									// Without the private segment, the same suffix becomes the
									// admin key.
									String suffix = pollId.substring(16, 24);
									pollId = pollId.substring(0, 16);
									if (hasParticipationKey) {
										participationKey = suffix;
									} else {
										adminKey = suffix;
									}
								}
								else {
									pollId = null;
								}

								if (pollId != null) {
									loadPoll(pollId, adminKey, participationKey);
								}
								else {
									showUriError(207, uri);
								}
							}
							else {
								showUriError(211, uri);
							}
						}
						else {
							showUriError(211, uri);
						}
					}
					catch (IndexOutOfBoundsException e) {
						// This is reached when nothing follows the poll segment, because
						// pathSegments.get(1) then throws. Any other failure is logged with code
						// 209.
						Crashlytics.logException(e);
						showUriError(208, uri);
					}
					catch (Exception e) {
						Crashlytics.logException(e);
						showUriError(209, uri);
					}
					break;
				case "uni":
					linkController.follow(uri);
					break;

				default:
					showUriError(206, uri);
					break;
			}
		}
		else {
			showUriError(205, uri);
		}

	}

	// ------------------------------------------------------------------------
	// Link Resolving
	// ------------------------------------------------------------------------

	private ShortUrlResolver obtainController() {
		ShortUrlResolver controller = (ShortUrlResolver) getLastCustomNonConfigurationInstance();
		if (controller == null) {
			controller = new ShortUrlResolver();
		}
		return controller;
	}

	// ========================================================================
	// UriHandler
	// ========================================================================

	private void openPollOrDashboard(String pollId) {
		if (pollId != null) {
			openPoll(pollId, null);
		} else {
			openDashboard();
		}
	}

	private void startNewPoll(PollShortcutType shortcutType, String title) {
		// Logged-in users go straight to the dashboard with the shortcut and title. Everyone else
		// signs in first, carrying the same two values as extras.
		if (UserManager.getInstance().isLoggedIn()) {
			openDashboardWithShortcut(shortcutType, title);
		}
		else {
			startSignInWithExtras(null, null, null, shortcutType, title);
		}
	}

	private void activateAccount(String userId, String activationCode) {
		// Both values must be non-empty to activate. A logged-in user never activates and is sent
		// to the dashboard with a toast instead.
		if (!(TextUtils.isEmpty(userId) || TextUtils.isEmpty(activationCode))) {
			if (UserManager.getInstance().isLoggedIn()) {
				Toast.makeText(this, R.string.activation_already_logged_in,
						Toast.LENGTH_SHORT).show();
				openDashboard();
			}
			else {
				// Not logged in, so activate the account.
				UserRequestManager.getInstance().activateUser(
						userId,
						activationCode,
						new UserRequestManager.UserCallback() {
							@Override
							public void onSuccess() {
								onAccountActivated();
							}

							@Override
							public void onFailure(ErrorHandler error) {
								Crashlytics.log("Activation Failed");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(WebStartActivity.this,
												R.string.error_activation, Toast.LENGTH_LONG)
												.show();

										// something went wrong, try to log in (again)
										startSignIn(null, null);
									}
								});
							}
						});
			}

		}
		else if (UserManager.getInstance().isLoggedIn()) {
			// When values are missing, a logged-in user is sent to MainActivity with the
			// start-settings flag. CLEAR_TOP removes activities above an existing MainActivity in
			// the task.
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("extra.start.settings", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else {
			returnToStart();
		}
	}

	private void onAccountActivated() {
		Crashlytics.log("Account Activated");

		// The user data is initialized with the activated user's id before the application is
		// re-initialized and analytics identify that user. This therefore relies on UserManager
		// holding a user once activation succeeds.
		initUserData();
		AppApplication.initialize((AppApplication) getApplication());

		final SharedPreferences.Editor editor = PrefsHelper.getEditor(this);
		editor.putString("com.zenvonia.prefs.user.login.method", "Doodle");
		editor.apply();

		Analytics.getInstance().identify(UserManager.getInstance().getUser())
				.to(AnalyticsProvider.FIREBASE).send().userAttributes()
				.to(AnalyticsProvider.FIREBASE)
				.set(EventProperties.loginMethod, "Doodle").send()
				.track(new UserLoginEvent())
				.to(AnalyticsProvider.FIREBASE).send();

		// The pending poll id read here is cleared by SplashActivity on each launch, so only an id
		// stored since then is opened. With none, the dashboard opens.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Check if we have a pending poll id.
				String pollId = PrefsHelper.getPrefs(getApplicationContext()).getString("com.zenvonia.prefs.poll.web.start.poll.id", null);

				// Open the poll or the dashboard.
				openPollOrDashboard(pollId);
			}
		});
	}

	private void handleAccessToken(Uri uri) {
		final String token = uri.getQueryParameter("accessToken");
		// On success the user's data is initialized before the dashboard opens. On failure,
		// sign-in opens without extras.
		UserRequestManager.getInstance().fetchUser(token, new UserRequestManager.UserCallback() {
			@Override
			public void onSuccess() {
				initUserData();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						openDashboard();
					}
				});
			}

			@Override
			public void onFailure(ErrorHandler error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startSignIn(null, null);
					}
				});
			}
		});
	}

	private void handlePollLink(Uri uri) {
		String pollId = uri.getQueryParameter("pollId");
		String adminKey = uri.getQueryParameter("adminKey");
		// Query-based poll links carry no participation key, so openPoll passes null for it.
		openPoll(pollId, adminKey);
	}

	// ========================================================================
	// Activity Start
	// ========================================================================

	/**
	 * Start the poll view.
	 * 
	 * @param pollId
	 *            the poll id
	 * @param adminKey
	 *            key the admin key
	 */
	private void openPoll(final String pollId, final String adminKey) {
		loadPoll(pollId, adminKey, null);
	}

	private void loadPoll(final String pollId, final String adminKey, final String participantKey) {
		// Logged-out users are sent to sign-in with the poll id and both keys as extras, so the
		// poll can still be reached after login.
		if (UserManager.getInstance().isLoggedIn()) {
			PollManager.getInstance().fetchPoll(
					this,
					pollId,
					adminKey,
					participantKey,
					new PollManager.PollCallback() {
						@Override
						public void onPollReceived(Poll poll) {
							// Only non-empty keys from the link overwrite the poll's fields; null
							// or empty ones leave the fetched values untouched.
							if (adminKey != null && adminKey.length() > 0) {
								poll.adminKey = adminKey;
							}
							if (participantKey != null && participantKey.length() > 0) {
								poll.participantKey = participantKey;
							}
						}

						@Override
						public void onPollSaved(Poll poll) {
							showPoll(poll);
						}

						@Override
						public void onPollError(ApiError response, Poll poll) {
							super.onPollError(response, poll);
							Ln.e("Error. No Poll found: " + response.message + " "
									+ response.details);
							// Code 410 and a poll-not-found message take the same path with
							// different toasts. Each removes this poll as the most-recent shortcut
							// if it is one, then goes to the dashboard or to sign-in.
							if (response.code == 410) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PollShortcuts.getInstance()
												.clearIfMostRecent(
														WebStartActivity.this,
														pollId);
										Toast.makeText(WebStartActivity.this,
												R.string.poll_already_deleted_msg,
												Toast.LENGTH_SHORT).show();

										if (UserManager.getInstance()
												.isLoggedIn()) {
											openDashboard();
										}
										else {
											startSignIn(null, null);
										}
									}
								});
							}
							else if ("poll not found".equalsIgnoreCase(response.message)) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PollShortcuts.getInstance()
												.clearIfMostRecent(
														WebStartActivity.this,
														pollId);
										Toast.makeText(WebStartActivity.this,
												R.string.poll_not_available,
												Toast.LENGTH_SHORT).show();

										if (UserManager.getInstance()
												.isLoggedIn()) {
											openDashboard();
										}
										else {
											startSignIn(null, null);
										}
									}
								});

							}
							else {
								showErrorMessage(210, pollId + " " + response.message + " " + response.details);
							}
						}
					});
		}
		else {
			startSignInWithExtras(pollId, adminKey, participantKey, null, null);
		}
	}

	// ------------------------------------------------------------------------
	// Sign In
	// ------------------------------------------------------------------------
	/**
	 * Starts the sign in screen.
	 * 
	 * @param pollId
	 *            No null check!
	 * @param adminKey admin key to access a poll.
	 *            Can be null.
	 */
	private void startSignIn(final String pollId, final String adminKey) {
		startSignInWithExtras(pollId, adminKey, null, null, null);
	}

	private void startSignInWithExtras(String pollId,
									   String adminKey,
									   String participantKey,
									   PollShortcutType shortcutType,
									   String title) {
		Intent intent = new Intent(this, SignInActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		// Keys and the MOST_RECENT_POLL shortcut are only attached when a poll id is present. The
		// admin key must also be non-empty, while the participation key only needs to be non-null.
		if (pollId != null) {
			intent.putExtra("extra.string.poll.id", pollId);

			if (adminKey != null && adminKey.length() > 0) {
				intent.putExtra("extra.string.admin.key", adminKey);
			}
			if (participantKey != null) {
				intent.putExtra("extra.string.participation.key", participantKey);
			}
			if ("com.zenvonia.action.MOST_RECENT_POLL".equals(getIntent().getAction())) {
				intent.putExtra("extra.shortcut",
						MOST_RECENT_POLL);
			}
		}

		// An explicit shortcut type is written after the MOST_RECENT_POLL extra under the same
		// key, so it replaces that extra when both apply.
		if (shortcutType != null) {
			intent.putExtra("extra.shortcut", shortcutType);
		}
		if (title != null) {
			intent.putExtra("extra.poll.title", title);
		}

		// If the start with extras throws, the poll id is logged and sign-in is started again
		// without extras or flags.
		try {
			startActivity(intent);
		}
		catch (Exception e) {
			Crashlytics.log("startSignIn: " + pollId);
			Crashlytics.logException(e);
			startActivity(new Intent(this, SignInActivity.class));
		}
	}

	// ------------------------------------------------------------------------
	// Dashboard
	// ------------------------------------------------------------------------

	private void openDashboard() {
		openDashboardWithShortcut(null, null);
	}

	private void openDashboardWithShortcut(PollShortcutType shortcutType, String title) {
		Crashlytics.log("[Webstart] startDashboard");

		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);

		if(shortcutType != null){
			intent.putExtra("extra.shortcut", shortcutType);
		}

		if(title != null){
			intent.putExtra("extra.poll.title", title);
		}

		// On failure a plain MainActivity intent, with no flags or extras, is tried instead.
		try {
			startActivity(intent);
		}
		catch (Exception e) {
			Crashlytics.logException(e);
			startActivity(new Intent(this, MainActivity.class));
		}
	}

	// ------------------------------------------------------------------------
	// Poll View
	// ------------------------------------------------------------------------

	/**
	 * Shows a poll.
	 * 
	 * @param poll
	 *            No null check!
	 */
	private void showPoll(Poll poll) {
		Crashlytics.log("[Webstart] startPoll");
		// MainActivity is started before PollActivity, so the poll screen is launched on top of
		// it.
		startActivity(new Intent(this, MainActivity.class));

		// The source is SHORTCUT only for launches that carry the action set by createIntent;
		// every other launch counts as DEEPLINK.
		boolean fromShortcut = MOST_RECENT_POLL.getAction().equals(getIntent().getAction());

		Intent intent = PollActivity.createIntent(this, poll.id,
				(fromShortcut) ? PollActivity.PollSource.SHORTCUT : PollActivity.PollSource.DEEPLINK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			startActivity(intent);
		}
		catch (Exception e) {
			Crashlytics.logException(e);
			startActivity(new Intent(this, MainActivity.class));
		}
	}

	private void showErrorMessage(final int statusCode, String message) {
		// Locale.US keeps the number format fixed in the log text. The exception is only logged,
		// never thrown, and the toast shows just the status code.
		String log = String.format(Locale.US, "statusCode=%d, msg=%s", statusCode, message);
		Crashlytics.logException(new RuntimeException(log));

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(
						WebStartActivity.this,
						String.format(
								getString(R.string.error_with_message),
								String.valueOf(statusCode)),
						Toast.LENGTH_SHORT).show();
				if (UserManager.getInstance().isLoggedIn()) {
					openDashboard();
				}
				else {
					startSignIn(null, null);
				}
			}
		});
	}

	private void showUriError(int statusCode, Uri uri) {
		// A null URI is logged as the text uri is null, so this error path never dereferences it.
		String msg = uri == null ? "uri is null" : uri.toString();
		showErrorMessage(statusCode, msg);
	}

	private void returnToStart() {
		// The work is posted to the UI thread so this method can be called from network callbacks
		// as well as from onCreate.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (UserManager.getInstance().isLoggedIn()) {
					openDashboard();
				}
				else {
					startSignIn(null, null);
				}
			}
		});
	}

	private void initUserData() {
		// Both databases are opened for the current user's id, so UserManager must already hold a
		// user when this is called.
		PollDbHelper.getInstance().open(getApplicationContext(),
				UserManager.getInstance().getUser().getId());
		DbHelper.getInstance().init(getApplicationContext(),
				UserManager.getInstance().getUser().getId());
	}
}
