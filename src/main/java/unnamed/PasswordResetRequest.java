/*
 * Requests a password-reset email by POSTing the email string without a token; any 200 reply
 * yields "1" without reading the body.
 */
package unnamed;

import android.content.Context;

public abstract class PasswordResetRequest extends ApiRequestLoader<String> {

    public PasswordResetRequest(Context context, String email) {
        super(context, RequestMethod.POST);
        String url = DoodleApi.getUserAgent() + "/users/request-password-reset-email";
        // The bare email is sent with the default JSON content type, and setData logs a non-JSON
        // warning for it.
        setData(email);
        setUrl(url);
    }

    @Override
    public String parseResponse(ApiError response) throws Exception {
        return parseMessage(response);
    }

    public String parseMessage(ApiError response) {
        return "1";
    }
}
