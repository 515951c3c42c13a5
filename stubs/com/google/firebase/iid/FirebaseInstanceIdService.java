// Stand-in for Firebase FirebaseInstanceIdService (firebase-iid 11.0.4, not served): the stand-in token never changes, so onTokenRefresh is never called by it.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
