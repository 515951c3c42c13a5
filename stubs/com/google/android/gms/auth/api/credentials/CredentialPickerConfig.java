// Stand-in for Play services auth.api.credentials.CredentialPickerConfig (play-services-auth 11.0.4, not served).
package com.google.android.gms.auth.api.credentials;

public final class CredentialPickerConfig {
    private CredentialPickerConfig() {
    }

    public static class Builder {
        public Builder setShowAddAccountButton(boolean showAddAccountButton) {
            return this;
        }

        public Builder setPrompt(int prompt) {
            return this;
        }

        /**
         * Settings are dropped here, whereas Play services keeps them for the picker.
         */
        public CredentialPickerConfig build() {
            return new CredentialPickerConfig();
        }
    }
}
