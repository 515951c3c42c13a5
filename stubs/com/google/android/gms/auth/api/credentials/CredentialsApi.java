// Stand-in for Play services auth.api.credentials.CredentialsApi (play-services-auth 11.0.4, not served).
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface CredentialsApi {
    PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request);

    PendingIntent getHintPickerIntent(GoogleApiClient client, HintRequest request);

    PendingResult<Status> save(GoogleApiClient client, Credential credential);

    PendingResult<Status> delete(GoogleApiClient client, Credential credential);
}
