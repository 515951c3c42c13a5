/*
 * Base type for push notification events. Subclasses supply the small and big text, a poll name
 * and the underlying message, and all of them share a lookup that finds a string resource by the
 * alert key name.
 */
package com.zenvonia.model.events.push;

import android.content.Context;
import android.util.Log;

import com.zenvonia.models.push.Alert;
import com.zenvonia.models.push.PushMessage;

import java.util.Locale;

public abstract class PushEvent {

    protected final String TAG = "PushEvent";

    public abstract String getSmallText(Context context);
    public abstract String getBigText(Context context);
    public abstract String getPollName();
    public abstract PushMessage getPushMessage();

    protected String getStringFromRes(Context context, Alert.KeyType type){

        // resource names are the lower-cased key names, independent of the device locale
        String typeString = type.name().toLowerCase(Locale.ROOT);
        // getIdentifier returns 0 when the app package has no string of that name.
        int resId = context.getResources().getIdentifier(typeString, "string", context.getPackageName());
        if (resId == 0) {
            Log.e(TAG, "Res id for " + typeString + " is not valid");
            // The big-text methods shown turn this null into a dash after logging.
            return null;
        }
        return context.getString(resId);
    }
}
