/*
 * The body is built once in the constructor, before the request object exists, and passed to
 * UpdateUserRequest as a JSON string; the class is abstract, so only a subclass can be created to
 * send it.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates the profile with a PUT on /users/me. With org.json, a null value leaves its key out, so
 * only the given fields are sent.
 */
public abstract class UpdateUserDataLoader extends UpdateUserRequest {

    public UpdateUserDataLoader(Context context, String oauthToken, String name, String email,
            String oldPassword, String newPassword) throws JSONException {
        super(context, oauthToken, new JSONObject()
                .put("name", name)
                .put("email", email)
                .put("oldPassword", oldPassword)
                .put("newPassword", newPassword)
                .toString());
    }
}
