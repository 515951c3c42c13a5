/*
 * Runs each start request on the IntentService worker thread and fetches the current Firebase
 * token. When the token is non-empty and the network is available, it uploads the token together
 * with the user's access token through the user service. The outcome is recorded in preferences.
 * The "sent" flag is set true, and the token stored, only in the success callback. The flag is set
 * false on an empty token, no network, an API error or any exception.
 */
package com.zenvonia.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.api.v2.model.User;
import com.google.firebase.iid.FirebaseInstanceId;

import roboguice.util.Ln;

import unnamed.ApiError;
import unnamed.DoodleApi;
import unnamed.NetworkUtils;
import unnamed.PrefsHelper;
import unnamed.ResultCallback2;
import unnamed.UserManager;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        // The worker thread is named after the class's simple name.
        super(RegistrationIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            String token = FirebaseInstanceId.getInstance().getToken();
            if (token != null && token.length() > 0) {
                sendTokenToServer(token);
            } else {
                // A null or empty token clears the flag rather than leaving an earlier true value
                // in place.
                PrefsHelper.getPrefs(getApplicationContext()).edit().putBoolean("com.zenvonia.prefs.gcm.sent.token.to.server", false).apply();
            }
        } catch (Exception e) {
            Ln.e(e);
            Crashlytics.logException(e);

            // An error occurred while fetching the registration token or starting its upload.
            PrefsHelper.getPrefs(getApplicationContext()).edit().putBoolean("com.zenvonia.prefs.gcm.sent.token.to.server", false).apply();
        }
    }

    /**
     * Sends the registration token to the server when the network is available and records whether it was sent.
     *
     * @param token The new token.
     */
    private void sendTokenToServer(final String token) {

        String accessToken = UserManager.getInstance().getAccessToken();

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            // The device token is saved only on success, so the stored token is the last one the
            // server accepted.
            DoodleApi.getInstance().getUserService().registerPushDevice(getApplicationContext(),
                    accessToken, token, new ResultCallback2<User>() {
                        @Override
                        public void onResult(User result) {
                            PrefsHelper.getPrefs(RegistrationIntentService.this.getApplicationContext()).edit()
                                    .putBoolean("com.zenvonia.prefs.gcm.sent.token.to.server", true)
                                    .putString("com.zenvonia.prefs.gcm.device.token", token).apply();
                        }

                        @Override
                        public void onError(ApiError error) {
                            PrefsHelper.getPrefs(RegistrationIntentService.this.getApplicationContext()).edit().putBoolean("com.zenvonia.prefs.gcm.sent.token.to.server", false).apply();
                        }
                    });
        } else {
            PrefsHelper.getPrefs(getApplicationContext()).edit().putBoolean("com.zenvonia.prefs.gcm.sent.token.to.server", false).apply();
        }
    }
}
