// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics, not served): writes to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
        // The key is only logged here, whereas Crashlytics attaches it to later crash reports.
        Log.i(TAG, key + "=" + value);
    }
}
