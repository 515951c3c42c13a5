// Stand-in for Play services auth.api.Auth (play-services-auth 11.0.4, not served): no account or credential is ever available.
package com.google.android.gms.auth.api;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.DeliveredPendingResult;

public final class Auth {
    public static final Api<Void> CREDENTIALS_API = new Api<>("Auth.CREDENTIALS_API");
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");
    public static final CredentialsApi CredentialsApi = new NoCredentials();
    public static final GoogleSignInApi GoogleSignInApi = new NoAccount();

    /** CommonStatusCodes.SIGN_IN_REQUIRED: nothing is stored. */
    private static final int SIGN_IN_REQUIRED = 4;
    /** CommonStatusCodes.CANCELED: nothing was saved. */
    private static final int CANCELED = 16;
    /** GoogleSignInStatusCodes.SIGN_IN_FAILED. */
    private static final int SIGN_IN_FAILED = 12500;

    private static final class NoCredentials implements CredentialsApi {
        @Override
        public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
            // Answers every request with SIGN_IN_REQUIRED and no credential. Play services can
            // instead return a stored credential or one the user picks.
            return new DeliveredPendingResult<>(new CredentialRequestResult(new Status(SIGN_IN_REQUIRED), null));
        }

        @Override
        public PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request) {
            // No hint can be offered.
            return null;
        }

        @Override
        public PendingResult<Status> save(GoogleApiClient client, Credential credential) {
            // Never stores anything here, whereas Play services saves the credential or first asks
            // the user to confirm.
            return new DeliveredPendingResult<>(new Status(CANCELED));
        }

        @Override
        public PendingResult<Status> delete(GoogleApiClient client, Credential credential) {
            return new DeliveredPendingResult<>(new Status(0));
        }
    }

    private static final class NoAccount implements GoogleSignInApi {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new DeliveredPendingResult<>(new Status(0));
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // Ignores the intent and always fails with no account, whereas Play services reads the
            // result that the intent carries.
            return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED));
        }
    }
}
