/*
 * POSTs the poll's own buildJson output to the polls endpoint with the access token as query, and
 * maps the 200 reply into the created Poll.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.Poll;

import org.json.JSONException;

public abstract class CreatePollRequest extends AccessTokenRequest<Poll> {

    public CreatePollRequest(Context context, String accessToken, Poll poll) {
        super(context, RequestMethod.POST, accessToken);
        setUrl(DoodleApi.getUserAgent() + "/polls");

        // If buildJson throws, data stays null and no body is set, so loadInBackground makes no
        // call and reports "Error response is null" through onError.
        try {
            setData(poll.buildJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Poll parseResponse(ApiError response) throws Exception {
        return parsePoll(response);
    }

    public Poll parsePoll(ApiError response) {
        return parseBody(response, Poll.class);
    }
}
