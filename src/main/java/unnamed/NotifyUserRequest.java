/*
 * Sets whether the user gets periodic updates for a poll: it PUTs {"notify": bool} to
 * polls/{pollId}/notify-user with the token as query and maps the 200 reply into a User.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotifyUserRequest extends AccessTokenRequest<User> {

    public NotifyUserRequest(Context context, String accessToken, String pollId, boolean allowPeriodicalUpdates)
            throws JSONException {
        super(context, RequestMethod.PUT, accessToken);

        setUrl(DoodleApi.getUserAgent() + "/polls/" + pollId + "/notify-user");
        setData(buildNotifyJson(allowPeriodicalUpdates));
    }

    @Override
    public User parseResponse(ApiError response) throws Exception {
        return parseUser(response);
    }

    public User parseUser(ApiError response) {
        return parseBody(response, User.class);
    }

    /**
     * Example: true yields {"notify":true}, stored as a JSON boolean rather than a string.
     */
    private String buildNotifyJson(boolean allowPeriodicalUpdates) throws JSONException {
        JSONObject notifyObj = new JSONObject();
        notifyObj.put("notify", allowPeriodicalUpdates);
        return notifyObj.toString();
    }

}
