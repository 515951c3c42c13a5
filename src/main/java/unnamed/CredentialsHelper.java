/*
 * Wraps the Play services Credentials API as a singleton. init builds the API client and a
 * password-only credential request, connect opens the connection, and onConnected fires a one-shot
 * listener. requestCredentials fetches a saved credential. When the API needs the user to choose,
 * a resolution activity is started, and its outcome must be passed back by the host activity
 * through onActivityResult. In both cases handleCredential hands the id and password to the
 * listener and disconnects the client. saveCredential and deleteCredential store or remove a
 * credential, and the save only runs while the client is connected.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import roboguice.util.Ln;

public class CredentialsHelper implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request codes that tag resolution results so onActivityResult can tell a read from a save.
     */
    private static final int RC_CREDENTIAL_READ = 875;
    private static final int RC_CREDENTIAL_SAVE = 876;

    private CredentialRequest credentialRequest;
    private GoogleApiClient credentialsApiClient;

    /**
     * Stored by requestCredentials and called from handleCredential, which may run later from
     * onActivityResult.
     */
    private CredentialListener credentialListener;
    /**
     * One-shot listener, cleared after it fires in onConnected.
     */
    private OnConnectedListener onConnectedListener;

    public interface CredentialListener {
        void onCredential(String email, String password, Credential credential);
    }

    private static final CredentialsHelper INSTANCE = new CredentialsHelper();

    public static CredentialsHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Set by init and used to start resolution intents so their results return to this activity.
     */
    private Activity activity;

    /**
     * Must run before connect, requestCredentials, saveCredential or deleteCredential, because
     * they all use the client built here; each call builds a new client bound to the given
     * activity.
     */
    public void init(Activity activity) {
        this.activity = activity;
        this.credentialsApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        // Asks only for password credentials of the app's own account type.
        this.credentialRequest = new CredentialRequest.Builder()
                .setPasswordLoginSupported(true)
                .setAccountTypes("https://scheduler.example")
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Clearing the listener after it fires keeps a later reconnect from calling it again.
        if (onConnectedListener != null) {
            onConnectedListener.onConnected();
            onConnectedListener = null;
        }

    }

    /**
     * Returns null while the client is missing or not connected, so callers must handle null. The
     * picker offers email identifiers across the listed account types and an add-account button.
     */
    public PendingIntent getHintIntent() {
        PendingIntent hintIntent = null;
        if (credentialsApiClient != null && credentialsApiClient.isConnected()) {
            final CredentialPickerConfig pickerConfig = new CredentialPickerConfig.Builder()
                    .setShowAddAccountButton(true)
                    .setPrompt(3)
                    .build();
            final HintRequest hintRequest = new HintRequest.Builder()
                    .setHintPickerConfig(pickerConfig)
                    .setEmailAddressIdentifierSupported(true)
                    .setAccountTypes("https://www.facebook.com",
                            "https://accounts.google.com",
                            "https://www.linkedin.com",
                            "https://login.live.com",
                            "https://www.paypal.com",
                            "https://twitter.com",
                            "",
                            "https://scheduler.example"
                    ).build();


            hintIntent = Auth.CredentialsApi.getHintPickerIntent(credentialsApiClient, hintRequest);
        }
        return hintIntent;

    }


    /**
     * A successful result goes straight to handleCredential, and a failure goes to resolveStatus,
     * which may open a picker whose result arrives through onActivityResult.
     */
    public void requestCredentials(CredentialListener credentialListener) {
        this.credentialListener = credentialListener;
        Auth.CredentialsApi.request(credentialsApiClient, credentialRequest).setResultCallback(new ResultCallback<CredentialRequestResult>() {
            @Override
            public void onResult(CredentialRequestResult credentialRequestResult) {
                if (credentialRequestResult.getStatus().isSuccess()) {
                    Credential credential = credentialRequestResult.getCredential();
                    handleCredential(credential);
                } else {
                    resolveStatus(credentialRequestResult.getStatus(), RC_CREDENTIAL_READ);
                }
            }
        });
    }

    public void connect() {
        // If the client is already connected it reconnects, so onConnected fires again and a
        // listener registered just before still runs.
        if (credentialsApiClient.isConnected()) {
            credentialsApiClient.reconnect();
        } else {
            credentialsApiClient.connect();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Ln.e("CredentialsApi -> suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Ln.e("CredentialsApi -> failed " + connectionResult.getErrorMessage());
    }

    public void saveCredential(String id, String password) {
        final Credential credential = new Credential.Builder(id).setPassword(password).build();

        // While not connected, the save is skipped and nothing is reported.
        if (credentialsApiClient.isConnected()) {
            Auth.CredentialsApi.save(credentialsApiClient, credential).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            if (status.isSuccess()) {
                                Ln.d("CredentialsApi -> Saved!");
                            } else {
                                // A failure with a resolution opens a system prompt whose result
                                // comes back under RC_CREDENTIAL_SAVE.
                                if (status.hasResolution()) {
                                    try {
                                        status.startResolutionForResult(activity, RC_CREDENTIAL_SAVE);
                                    } catch (IntentSender.SendIntentException e) {
                                        Ln.e("CredentialsApi -> failed to send Resolution!");
                                    }
                                } else {
                                    Ln.e("CredentialsApi -> failed");
                                }
                            }
                        }
                    }
            );
        }
    }

    public void deleteCredential(Credential credential) {
        Auth.CredentialsApi.delete(credentialsApiClient, credential).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                if (status.isSuccess()) {
                    Ln.d("CredentialsApi -> Deleted!");
                } else {
                    Ln.e("CredentialsApi -> Failed to delete credentials");
                }
            }
        });
    }

    /**
     * Must be forwarded from the host activity's onActivityResult; other request codes are
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_CREDENTIAL_READ) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the credential the user picked from the result intent's extra.
                final Credential c = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                handleCredential(c);
            } else {
                Ln.e("CredentialsApi -> Result is not OK!");
            }
        } else if (requestCode == RC_CREDENTIAL_SAVE) {
            if (resultCode == Activity.RESULT_OK) {
                Ln.d("CredentialsApi -> Saved!");
            } else {
                Ln.e("CredentialsApi -> Canceled by user");
            }

        }
    }

    /**
     * Disconnects the client after every handled credential, so any further API call needs connect
     * first.
     */
    private void handleCredential(Credential credential) {
        String id = credential.getId();
        String password = credential.getPassword();

        if (credentialListener != null) {
            credentialListener.onCredential(id, password, credential);
            onConnectedListener = null;
        }
        credentialsApiClient.disconnect();
    }

    /**
     * Only the resolution-required status code starts a resolution, and the second parameter is
     * the request code used for it. Other codes, and failures without a resolution, are only
     * logged.
     */
    private void resolveStatus(Status credentialsApiStatus, int rcCredentialRead) {
        if (credentialsApiStatus.hasResolution()) {
            // Prompt the user for credential selection/save.

            switch (credentialsApiStatus.getStatusCode()) {
                case 6: // resolution required
                    try {
                        Ln.e("status " + credentialsApiStatus.getStatusCode());
                        credentialsApiStatus.startResolutionForResult(activity, rcCredentialRead);
                    } catch (IntentSender.SendIntentException e) {
                        Ln.e("STATUS: Failed to send resolution.", e);
                    }
                    break;
                default:
                    Ln.e("status %s is not supported", "" + credentialsApiStatus.getStatusCode());
                    break;
            }
        } else {
            Ln.e("STATUS: Unsuccessful credential request had no resolution.");
        }
    }

    /**
     * Register before connect, because the listener is consumed by the first onConnected.
     */
    public void setOnConnectedListener(OnConnectedListener listener) {
        this.onConnectedListener = listener;
    }


    public interface OnConnectedListener {
        void onConnected();
    }
}
