// Stand-in for Play services auth.api.credentials.HintRequest (play-services-auth 11.0.4, not served).
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {
    private HintRequest() {
    }

    public static final class Builder {
        public Builder setHintPickerConfig(CredentialPickerConfig hintPickerConfig) {
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean emailAddressIdentifierSupported) {
            return this;
        }

        public Builder setAccountTypes(String... accountTypes) {
            return this;
        }

        /**
         * Settings are dropped here, whereas Play services keeps them for the hint picker.
         */
        public HintRequest build() {
            return new HintRequest();
        }
    }
}
