/*
 * POSTs caller-supplied data to users/me/logout with the token as query; any 200 reply yields true
 * without reading the body.
 */
package unnamed;

import android.content.Context;

public abstract class LogoutRequest extends AccessTokenRequest<Boolean> {

    public LogoutRequest(Context context, String oauthToken, String data) {
        super(context, RequestMethod.POST, oauthToken);
        setData(data);
        setUrl(DoodleApi.getUserAgent() + "/users/me/logout");
    }

    @Override
    public Boolean parseResponse(ApiError response) throws Exception {
        return parseResult(response);
    }

    public Boolean parseResult(ApiError response) {
        return true;
    }

}
