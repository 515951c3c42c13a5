/*
 * Sends DELETE to users/me/avatar with the token as query and maps the 200 reply into the updated
 * User.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.User;

public abstract class DeleteAvatarRequest extends AccessTokenRequest<User> {

    public DeleteAvatarRequest(Context context, String oauthToken) {
        super(context, RequestMethod.DELETE, oauthToken);
        setUrl(DoodleApi.getUserAgent() + "/users/me/avatar");
    }

    @Override
    public User parseResponse(ApiError response) throws Exception {
        return parseUser(response);
    }

    public User parseUser(ApiError response) throws Exception {
        return parseBody(response, User.class);
    }
}
