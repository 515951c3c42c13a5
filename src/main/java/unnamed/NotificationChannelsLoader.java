/*
 * Sends the user's chosen notification channels as a JSON update of the user; subclasses handle
 * the answer.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the user's notification channels with a PUT on /users/me, for example
 * {"notificationChannels":["EMAIL","PUSH"]}.
 */
public abstract class NotificationChannelsLoader extends UpdateUserRequest {

    public NotificationChannelsLoader(Context context, String oauthToken, boolean emailChannel,
            boolean pushChannel) throws JSONException {
        super(context, oauthToken, buildData(emailChannel, pushChannel));
    }

    /**
     * Static, so it can run in the super call before the object exists.
     */
    private static String buildData(boolean emailChannel, boolean pushChannel) throws JSONException {
        JSONArray channels = new JSONArray();
        // The order is fixed, e-mail before push; with both false the array is empty, as in
        // {"notificationChannels":[]}.
        if (emailChannel) {
            channels.put("EMAIL");
        }
        if (pushChannel) {
            channels.put("PUSH");
        }
        return new JSONObject().put("notificationChannels", channels).toString();
    }
}
