/*
 * Sends user-account requests to the user service behind a network check and reports each outcome
 * through a UserCallback. With no network, no request is made and onFailure gets a no-connection
 * error straight away. Calls that return a User pass it to UserManager.saveUser and report success
 * only when that save accepts it. registerUser and requestPasswordReset report success without
 * storing anything. init must set the context before any request.
 */
package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.api.v2.model.User;

import roboguice.util.Ln;

public class UserRequestManager {

    private Context context;

    private static UserRequestManager instance = null;

    public static UserRequestManager getInstance() {
        if (instance == null) {
            instance = new UserRequestManager();
        }
        return instance;
    }

    public void init(final Context context) {
        this.context = context;
    }

    /**
     * A user without a token or id is rejected by saveUser and reported through onFailure as a
     * login error.
     */
    public void fetchUser(final String userId, final UserCallback callback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            DoodleApi.getInstance().getUserService().loadUser(
                    context,
                    userId,
                    new ResultCallback2<User>() {
                        @Override public void onResult(final User result) {
                            if (UserManager.getInstance().saveUser(result)) {
                                callback.onSuccess();
                            }
                            else {
                                callback.onFailure(ErrorHandler.createLoginError());
                            }
                        }

                        @Override public void onError(final ApiError error) {
                            callback.onFailure(new ErrorHandler(error));
                        }
                    });
        }
        else {
            reportNoNetwork(callback);
        }
    }

    /**
     * Stores the returned user with its token, which makes isLoggedIn true on later checks.
     */
    public void logIn(final String name, final String password, final UserCallback callback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            DoodleApi.getInstance().getUserService().login(
                    context,
                    name,
                    password,
                    new ResultCallback2<User>() {
                        @Override public void onResult(final User result) {
                            if (UserManager.getInstance().saveUser(result)) {
                                callback.onSuccess();
                            }
                            else {
                                callback.onFailure(ErrorHandler.createLoginError());
                            }
                        }

                        @Override public void onError(final ApiError error) {
                            Ln.v("onError: %s", error);
                            callback.onFailure(new ErrorHandler(error));
                        }
                    });
        }
        else {
            reportNoNetwork(callback);
        }
    }

    /**
     * Sends the userId through the service's loginWithFacebook call and stores the returned user
     * the same way logIn does.
     */
    public void resendActivation(String userId, final UserCallback callback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            DoodleApi.getInstance().getUserService().loginWithFacebook(context, userId, new ResultCallback2<User>() {
                        @Override public void onResult(final User result) {
                            if (UserManager.getInstance().saveUser(result)) {
                                callback.onSuccess();
                            }
                            else {
                                callback.onFailure(ErrorHandler.createLoginError());
                            }
                        }

                        @Override public void onError(final ApiError error) {
                            callback.onFailure(new ErrorHandler(error));
                        }
                    }
            );
        }
        else {
            reportNoNetwork(callback);
        }
    }

    /**
     * Stores the fetched user through saveUser, so a response without a token is reported as a
     * login error.
     */
    public void loadUserSettings(String userId, final UserCallback callback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            DoodleApi.getInstance().getUserService().fetchUser(
                    context,
                    userId,
                    new ResultCallback2<User>() {
                        @Override public void onResult(final User user) {
                            if (UserManager.getInstance().saveUser(user)) {
                                callback.onSuccess();
                            }
                            else {
                                callback.onFailure(ErrorHandler.createLoginError());
                            }
                        }

                        @Override public void onError(final ApiError error) {
                            callback.onFailure(new ErrorHandler(error));
                        }
                    });
        }
        else {
            reportNoNetwork(callback);
        }
    }

    /**
     * Calls the service's getEmailSuggestion with the email and ignores the returned string; any
     * response counts as success.
     */
    public void requestPasswordReset(final String email, final UserCallback callback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            DoodleApi.getInstance().getUserService().getEmailSuggestion(
                    context,
                    email,
                    new ResultCallback2<String>() {
                        @Override
                        public void onResult(final String result) {
                            callback.onSuccess();
                        }

                        @Override
                        public void onError(final ApiError error) {
                            callback.onFailure(new ErrorHandler(error));
                        }
                    });
        }
        else {
            reportNoNetwork(callback);
        }
    }

    /**
     * The returned user is not saved, so this call does not sign the user in.
     */
    public void registerUser(final String username,
                             final String password,
                             final String email,
                             final boolean sendNotificationEmails,
                             final String timeZoneId,
                             final UserCallback callback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            DoodleApi.getInstance().getUserService().registerUser(
                    context,
                    username,
                    password,
                    email,
                    sendNotificationEmails,
                    timeZoneId,
                    new ResultCallback2<User>() {
                        @Override
                        public void onResult(final User user) {
                            callback.onSuccess();
                        }

                        @Override
                        public void onError(final ApiError error) {
                            callback.onFailure(new ErrorHandler(error));
                        }
                    });
        }
        else {
            reportNoNetwork(callback);
        }
    }

    /**
     * If the returned user cannot be saved, the user, the username and the activation code are
     * attached to a Crashlytics report before the login error is returned.
     */
    public void activateUser(final String username,
                             final String activationCode,
                             final UserCallback callback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            DoodleApi.getInstance().getUserService().activateUser(
                    context,
                    username,
                    activationCode,
                    new ResultCallback2<User>() {
                        @Override
                        public void onResult(final User result) {
                            if (UserManager.getInstance().saveUser(result)) {
                                callback.onSuccess();
                            }
                            else {
                                Crashlytics.setString("user", JsonUtils.toJson(result));
                                Crashlytics.setString("userId", username);
                                Crashlytics.setString("activationCode", activationCode);
                                Crashlytics.logException(new IllegalStateException("unable to save user after activation"));
                                callback.onFailure(ErrorHandler.createLoginError());
                            }
                        }

                        @Override
                        public void onError(final ApiError error) {
                            callback.onFailure(new ErrorHandler(error));
                        }
                    }
            );
        }
        else {
            reportNoNetwork(callback);
        }
    }

    /**
     * Runs synchronously on the caller's thread, before the public method returns.
     */
    private void reportNoNetwork(final UserCallback callback) {
        callback.onFailure(ErrorHandler.createNoConnectionError());
    }

    /**
     * Callback for the result of a user request.
     */
    public interface UserCallback {

        void onSuccess();

        /**
         * Receives an ErrorHandler built from the API error, or the login or no-connection error
         * from its factory methods.
         */
        void onFailure(final ErrorHandler error);

    }

}
