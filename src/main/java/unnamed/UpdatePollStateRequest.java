/*
 * Changes a poll's state. It PUTs the admin key, the new state and, optionally, the options hash
 * and options to polls/{pollId}/state with the token as query. The 200 reply is mapped into the
 * Poll.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.StatesType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdatePollStateRequest extends AccessTokenRequest<Poll> {

    public UpdatePollStateRequest(Context context, String accessToken, String pollId, StatesType state,
            String adminKey, String optionsHash, List<Option> options) throws JSONException {
        super(context, RequestMethod.PUT, accessToken);

        setUrl(DoodleApi.getUserAgent() + "/polls/" + pollId + "/state");

        String data = buildStateJson(state, adminKey, optionsHash, options);
        setData(data);
    }

    @Override
    public Poll parseResponse(ApiError response) throws Exception {
        return parsePoll(response);
    }

    public Poll parsePoll(ApiError response) {
        return parseBody(response, Poll.class);
    }

    /**
     * adminKey and state are always put, and optionsHash only when non-null; options is added
     * whenever the list is non-null, so an empty list sends "options": [].
     */
    private String buildStateJson(StatesType state, String adminKey, String optionsHash,
            List<Option> options) throws JSONException {
        JSONObject poll = new JSONObject();
        poll.put("adminKey", adminKey);
        // org.json writes a value that is not a JSON type, such as this enum, as the string from
        // its toString().
        poll.put("state", state);
        if (optionsHash != null) {
            poll.put("optionsHash", optionsHash);
        }
        if (options != null) {
            JSONArray optionsList = new JSONArray();
            for (Option op : options) {
                // Each Option supplies its own JSON through buildJson, kept in list order.
                optionsList.put(op.buildJson());
            }
            poll.put("options", optionsList);
        }
        return poll.toString();
    }

}
