/*
 * Sends DELETE for a poll with its admin key in the URL and the token as query; a 200 reply yields
 * the string "true" without reading the body.
 */
package unnamed;

import android.content.Context;

public abstract class DeletePollRequest extends AccessTokenRequest<String> {

    public DeletePollRequest(Context context, String accessToken, String pollId, String adminKey) {
        super(context, RequestMethod.DELETE, accessToken);
        setUrl(DoodleApi.getUserAgent() + "/polls/" + pollId + "?adminKey=" + adminKey);
    }

    @Override
    public String parseResponse(ApiError response) throws Exception {
        return parseResult(response);
    }

    public String parseResult(ApiError response) {
        return "true";
    }
}
