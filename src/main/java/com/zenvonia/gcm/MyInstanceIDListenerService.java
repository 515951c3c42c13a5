/*
 * Starts RegistrationIntentService whenever Firebase reports a refreshed instance-ID token, so
 * that the new token gets sent to the server.
 */
package com.zenvonia.gcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
