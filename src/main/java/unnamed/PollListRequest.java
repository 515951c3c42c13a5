/*
 * Lists the signed-in user's polls by GET with the token as query, using the base from
 * getUserAgentFor instead of getUserAgent. It turns the JSON array reply into a Polls holder.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.Polls;

import org.json.JSONArray;

public abstract class PollListRequest extends AccessTokenRequest<Polls> {

    public PollListRequest(Context context, String accessToken, boolean showPrivatePolls) {
        super(context, RequestMethod.GET, accessToken);
        // showPrivatePolls becomes the limited parameter, written as "true" or "false".
        String url = DoodleApi.getUserAgentFor("2.2") + "/users/me/polls?limited=" + String.valueOf(showPrivatePolls);
        setUrl(url);
    }

    @Override
    public Polls parseResponse(ApiError response) throws Exception {
        return parsePolls(response);
    }

    /**
     * Each array element is re-serialized and mapped by Gson, so a body with two objects yields
     * two Polls entries and [] yields an empty holder. A body that is not a JSON array throws, and
     * loadInBackground reports that through onError.
     */
    public Polls parsePolls(ApiError response) throws Exception {
        Polls polls = new Polls();
        JSONArray array = new JSONArray(response.body);
        if (array == null || array.length() <= 0) return polls;
        for (int poll = 0; poll < array.length(); poll++) {
            polls.polls.add(parseJson(array.getString(poll), Poll.class));
        }
        return polls;
    }

}
