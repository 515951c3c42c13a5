/*
 * Subclassed to handle the result; the base AccessTokenRequest carries the token, and
 * parseResponse maps the body onto the User model class.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.User;

public abstract class UserLoader extends AccessTokenRequest<User> {

    public UserLoader(Context context, String oauthToken) {
        super(context, RequestMethod.GET, oauthToken);
        // A GET with the token as the query; the response body is the current User.
        setUrl(DoodleApi.getUserAgent() + "/users/me");
    }

    @Override
    public User parseResponse(ApiError response) throws Exception {
        return parseBody(response, User.class);
    }
}
