// Stand-in for Play services auth.api.credentials.CredentialRequest (play-services-auth 11.0.4, not served).
package com.google.android.gms.auth.api.credentials;

public final class CredentialRequest {
    private CredentialRequest() {
    }

    public static final class Builder {
        public Builder setPasswordLoginSupported(boolean supported) {
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            return this;
        }

        /**
         * Settings are dropped here, whereas the Play services request carries them.
         */
        public CredentialRequest build() {
            return new CredentialRequest();
        }
    }
}
