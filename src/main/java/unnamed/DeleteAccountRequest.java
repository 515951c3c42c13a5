/*
 * Deletes the signed-in account by POSTing {"password": ...} to users/me/delete with the access
 * token as query; any 200 reply yields true.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

public abstract class DeleteAccountRequest extends AccessTokenRequest<Boolean> {

    public DeleteAccountRequest(Context context, String password, String accessToken) {
        super(context, RequestMethod.POST, accessToken);
        String url = DoodleApi.getUserAgent() + "/users/me/delete";
        String body = buildPasswordBody(password);
        setData(body);
        setUrl(url);
    }

    @Override
    public Boolean parseResponse(ApiError response) throws Exception {
        return parseResult(response);
    }

    /**
     * The body is not read; failures never reach this method, since non-200 replies go to onError.
     */
    public Boolean parseResult(ApiError response) {
        return true;
    }

    /**
     * If put fails, a warning is logged and "{}" is sent instead; setData logs only the key name,
     * so the password does not reach the log.
     */
    public String buildPasswordBody(String password) {
        JSONObject oauthTokenObj = new JSONObject();
        try {
            oauthTokenObj.put("password", password);
        } catch (JSONException ex) {
            Ln.w(ex);
        }
        return oauthTokenObj.toString();
    }
}
