// Stand-in for Firebase FirebaseInstanceId (firebase-iid 11.0.4, not served): the token is a random UUID made on the device and kept in SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS_NAME = "com.google.firebase.iid.stand_in";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            Context context = applicationContext();
            SharedPreferences prefs = context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
            token = prefs != null ? prefs.getString(KEY_TOKEN, null) : null;
            if (token == null) {
                token = UUID.randomUUID().toString();
                if (prefs != null) {
                    prefs.edit().putString(KEY_TOKEN, token).apply();
                }
            }
        }
        return token;
    }

    /**
     * The real library reaches the application through FirebaseApp; the stand-in asks the process
     * for it. Without one the token lives in memory only.
     */
    private static Context applicationContext() {
        try {
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) application;
        } catch (Exception e) {
            return null;
        }
    }
}
