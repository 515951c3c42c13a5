/*
 * Sends the OAuth token as the raw POST body to users/activate without a query, and on HTTP 200
 * maps the reply body into a User.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.User;

public abstract class ActivateAccountRequest extends ApiRequestLoader<User> {

    public ActivateAccountRequest(Context context, String oauthToken) {
        super(context, RequestMethod.POST);
        String url = DoodleApi.getUserAgent() + "/users/activate";
        setData(oauthToken);
        setUrl(url);
    }

    @Override
    public User parseResponse(ApiError response) throws Exception {
        return parseUser(response);
    }

    /**
     * Gson maps the body straight onto User; JSON fields with no matching field are skipped.
     */
    public User parseUser(ApiError response) {
        return parseBody(response, User.class);
    }
}
