// Stand-in for Play services auth.api.credentials.CredentialRequestResult (play-services-auth 11.0.4, not served).
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * This is a plain class here, whereas in Play services it is an interface.
 */
public class CredentialRequestResult implements Result {
    private final Status status;
    private final Credential credential;

    public CredentialRequestResult(Status status, Credential credential) {
        this.status = status;
        this.credential = credential;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Credential getCredential() {
        return credential;
    }
}
