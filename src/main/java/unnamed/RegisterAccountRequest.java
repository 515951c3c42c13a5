/*
 * Creates an account by POSTing caller-built data to users without a token, and maps the 200 reply
 * into the new User.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.User;

public abstract class RegisterAccountRequest extends ApiRequestLoader<User> {

    public RegisterAccountRequest(Context context, String data) {
        super(context, RequestMethod.POST);
        String url = DoodleApi.getUserAgent() + "/users";
        setData(data);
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
