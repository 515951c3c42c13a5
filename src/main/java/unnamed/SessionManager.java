/*
 * Ends the user's session in two ways. signIn, when online and a token exists, unregisters the
 * push device and on success wipes local data and restarts at the splash screen, while a
 * LoginCallback can claim the success or error outcome to stop the default handling. forceLogout
 * does the same wipe without a server call and posts the restart to the main thread with a reason
 * code. clearUserData closes databases, clears the session, and resets preferences except two
 * server URL settings.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.activities.SplashActivity;
import com.zenvonia.android.R;
import com.zenvonia.logic.db.DbHelper;
import com.zenvonia.model.errors.Error;

import roboguice.util.Ln;

public class SessionManager {

    /**
     * Any path that reaches the server first unregisters the push token; only then is local data
     * cleared, so a failed request leaves the session intact.
     */
    public static void signIn(Activity activity, ScreenType screenType, ScreenName screenName, LoginCallback callback) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            final String access_token = UserManager.getInstance().getAccessToken();
            final String gcmToken = PrefsHelper.getPrefs(activity).getString("com.zenvonia.prefs.gcm.device.token", null);
            // Without an access token no request is made and the callback is never invoked.
            if (access_token != null) {
                DoodleApi.getInstance().getUserService().unregisterPushDevice(activity, access_token, gcmToken, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // With no callback the session is always cleared; with a callback,
                        // handleSuccess returning true keeps the session and leaves the next step
                        // to the caller.
                        boolean clearSession = false;
                        if (callback != null) {
                            clearSession = !callback.handleSuccess();
                        } else {
                            clearSession = true;
                        }
                        if (clearSession) {
                            clearCaches();
                            logout(activity, screenType, screenName);
                        }
                    }

                    @Override
                    public void onError(ApiError response) {
                        // A callback returning true from handleError suppresses the toast; with no
                        // callback the toast is always shown.
                        boolean showDefaultError = false;
                        if (callback != null) {
                            showDefaultError = !callback.handleError(response);
                        } else {
                            showDefaultError = true;
                        }

                        if (showDefaultError) {
                            ErrorHandler h = new ErrorHandler(response);
                            showError(activity, h);
                            Log.e(SessionManager.class.getSimpleName(), "Error " + h.getFirstError());
                        }
                    }
                });
            }
        } else {
            // The callback receives a null response to signal that there is no network; the
            // default LoginCallback returns true and so hides the no-connection toast.
            boolean handledOffline = false;
            if (callback != null) {
                handledOffline = callback.handleError(null);
            }

            if (!handledOffline) {
                showError(activity, ErrorHandler.createNoConnectionError());
            }
        }
    }

    /**
     * Safe to call off the main thread because the activity start is posted to the main looper.
     */
    public static void forceLogout(final Context context, final LogoutReason reason) {
        Crashlytics.log("[User] forceLogout");
        clearCaches();
        clearUserData(context);
        // Written after clearUserData because that call clears the preferences; writing first
        // would erase this flag.
        PrefsHelper.getPrefs(context).edit().putBoolean("com.zenvonia.prefs.first.start.onboarding", true).apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, SplashActivity.class);
                // Only TOKEN_EXPIRED and ACCOUNT_DELETED put their code into the intent; USER and
                // UNKNOWN are just logged and start the splash screen with no reason extra.
                switch (reason) {
                    case TOKEN_EXPIRED:
                        intent.putExtra("extra.logout.reason", reason.getCode());
                        break;
                    case ACCOUNT_DELETED:
                        intent.putExtra("extra.logout.reason", reason.getCode());
                        break;
                    default:
                        Ln.d("LogoutUtil logout reason = " + reason.name());
                        break;
                }
                // NEW_TASK is required to start an activity from a non-activity context, and with
                // CLEAR_TASK it removes the existing task's activities.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Hops to the UI thread because the API callbacks can arrive elsewhere. The toast shows a
     * generic failure text unless the first error is of type IO, in which case it shows that
     * error's own message.
     */
    private static void showError(final Activity activity, final ErrorHandler errorHandler) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Error firstError = errorHandler.getFirstError();

                String message = activity.getString(R.string.signing_failed) + " - " + activity.getString(R.string.please_try_again_later);
                switch (firstError.getType()) {
                    case IO:
                        message = firstError.getMessage(activity, false);
                        break;
                }

                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public enum LogoutReason {
        // user of application logged out
        USER(100),
        // access token expired
        TOKEN_EXPIRED(101),
        // user deleted his account
        ACCOUNT_DELETED(102),
        // unknown reason
        UNKNOWN(103);

        private int code;

        LogoutReason(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Unknown codes map to UNKNOWN, so 101 gives TOKEN_EXPIRED and 999 gives UNKNOWN.
         */
        public static LogoutReason fromCode(int code) {
            return code == USER.getCode() ? USER
                    : code == TOKEN_EXPIRED.getCode() ? TOKEN_EXPIRED
                    : code == ACCOUNT_DELETED.getCode() ? ACCOUNT_DELETED
                    : UNKNOWN;
        }
    }

    /**
     * Default behavior: handleSuccess returns false, so the session is cleared, and handleError
     * returns true, so no default toast is shown.
     */
    public static abstract class LoginCallback {

        /**
         * @return true if handled and false if not
         */
        public boolean handleSuccess() {
            return false;
        }

        /**
         * @return true if handled and false if not
         */
        public boolean handleError(ApiError response) {
            return true;
        }

    }

    private static void clearCaches() {
        GoogleSignInHelper.getInstance().signOut();
    }

    private static void clearUserData(Context context) {
        // close poll database (polls and drafts)
        PollDbHelper.getInstance().close();
        // clear access token
        UserManager.getInstance().clearSession();
        // close database
        DbHelper.getInstance().closeDb();
        // clear preferences, but keep the server settings
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        // Both URL values are read before apply writes the cleared map, so they survive the clear.
        prefs.edit().clear()
                .putString("com.zenvonia.prefs.settings.base.url", prefs.getString("com.zenvonia.prefs.settings.base.url", null))
                .putString("com.zenvonia.prefs.settings.suggest.url", prefs.getString("com.zenvonia.prefs.settings.suggest.url", null))
                .apply();
        // clear polls
        PollManager.getInstance().clearPolls();
        // disable notifications
        PollNotificationManager.getInstance().cancelAll();
        // not logged in anymore
        Analytics.getInstance().identify(null).to(AnalyticsProvider.CRASHLYTICS, AnalyticsProvider.FIREBASE).send();
        // clear shortcuts
        PollShortcuts.getInstance().clearMostRecent(context);
    }

    /**
     * The logout event is tracked before the data is cleared, and the restart always carries the
     * USER reason. Unlike forceLogout, this runs on the caller's thread and starts from the
     * activity.
     */
    private static void logout(Activity activity, ScreenType screenType, ScreenName screenName) {
        Crashlytics.log("[User] logout");
        Analytics.getInstance().track(new UserLogoutEvent()).to(AnalyticsProvider.FIREBASE).screenType(screenType).screenName(screenName).send();
        clearUserData(activity);
        PrefsHelper.getPrefs(activity).edit().putBoolean("com.zenvonia.prefs.first.start.onboarding", true).apply();
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("extra.logout.reason", SessionManager.LogoutReason.USER.getCode());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

}
