/*
 * PUTs caller-built data to users/me with the token as query, and maps the 200 reply into the
 * updated User.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.User;

public abstract class UpdateUserRequest extends AccessTokenRequest<User> {

    public UpdateUserRequest(Context context, String oauthToken, String data) {
        super(context, RequestMethod.PUT, oauthToken);
        setData(data);
        setUrl(DoodleApi.getUserAgent() + "/users/me");
    }

    @Override
    public User parseResponse(ApiError response) throws Exception {
        return parseUser(response);
    }

    public User parseUser(ApiError response) {
        return parseBody(response, User.class);
    }
}
