// Stand-in for Play services ConnectionResult (com.google.android.gms:play-services-base 11.0.4, not served).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean hasResolution() {
        // Always false here, whereas Play services answers true when the result carries a
        // resolution intent.
        return false;
    }

    public int getErrorCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // No resolution exists, so there is nothing to start.
    }
}
