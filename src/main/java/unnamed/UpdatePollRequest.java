/*
 * PUTs the poll's buildJson output to polls/{poll.id} with the token as query, and maps the 200
 * reply into the updated Poll.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.Poll;

import org.json.JSONException;

public abstract class UpdatePollRequest extends AccessTokenRequest<Poll> {

    public UpdatePollRequest(Context context, String accessToken, Poll poll) {
        super(context, RequestMethod.PUT, accessToken);
        setUrl(DoodleApi.getUserAgent() + "/polls/" + poll.id);

        // On a JSONException no data is set, so no call is made and onError receives the "Error
        // response is null" error.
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
