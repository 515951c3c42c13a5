/*
 * Signs a user in by one of three routes, each ending in a User parsed from a 200 reply. The
 * routes are email and password as a JSON POST, a code in a GET query string, or a token posted
 * form-encoded to a URL chosen by mode. None of them sets a query, so no access token is sent.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.User;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;

public abstract class LoginRequest extends ApiRequestLoader<User> {

    /**
     * Both credentials go into the JSON body; setData logs only the key names.
     */
    public LoginRequest(Context context, String email, String password) throws JSONException {
        super(context, RequestMethod.POST);
        String url = DoodleApi.getUserAgent() + "/users/oauth/token";
        JSONObject userObj = new JSONObject();
        userObj.put("email", email);
        userObj.put("password", password);
        String jsonString = userObj.toString();

        setData(jsonString);
        setUrl(url);
    }

    /**
     * The code travels in the URL query string, not in a body.
     */
    public LoginRequest(Context context, String code) {
        super(context, RequestMethod.GET);
        String url = DoodleApi.getUserAgent() + "/users/google-code-for-login?code=" + code;
        setUrl(url);
    }

    public LoginRequest(Context context, String facebookToken, int mode) {
        super(context, RequestMethod.POST);
        String url = "";
        // Mode 1 selects the Facebook endpoint and mode 2 the Google code endpoint; any other mode
        // leaves url as "", which passes the null check in loadInBackground.
        if (mode == 1) {
            url = DoodleApi.getUserAgent() + "/users/oauth/facebook";
        } else if (mode == 2) {
            url = DoodleApi.getUserAgent() + "/users/google-code-for-login";
        }
        // The token is sent verbatim as a form-encoded body; setData only warns that it is not
        // JSON.
        setContentType(MediaType.parse("application/x-www-form-urlencoded"));
        setData(facebookToken);
        setUrl(url);
    }

    @Override
    public User parseResponse(ApiError response) throws Exception {
        return parseUser(response);
    }

    public User parseUser(ApiError response) {
        return parseBody(response, User.class);
    }

}
