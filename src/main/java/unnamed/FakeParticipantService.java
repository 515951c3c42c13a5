/*
 * Fakes participant loading from the createParticipant response asset and calls back synchronously
 * on the calling thread. The object under the literal key "pollId" must hold both success and
 * error objects. subject picks an entry from success, which Gson parses into a Participant.
 * Failing that, it picks an entry from error, which reaches onError as an ApiError. When neither
 * holds the subject, the default participant is returned.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import com.zenvonia.api.v2.model.Participant;

import org.json.JSONException;
import org.json.JSONObject;

public class FakeParticipantService extends ParticipantLoader {

    public static FakeParticipantService getFakeInstance() {
        return instance;
    }

    private static FakeParticipantService instance = new FakeParticipantService();

    @Override
    public void loadParticipant(final Context context,String pollId,final String subject ,String participantId, String participantAccessToken, Participant participant, final ResultCallback2<Participant> callback){
        JSONObject userObject = FakeApiData.loadUserResponse(context, "createParticipant");
        JSONObject userResponse = FakeApiData.getObject(userObject, "pollId");

        JSONObject successObject = FakeApiData.getSuccessObject(userResponse);
        JSONObject errorObject = FakeApiData.getErrorObject(userResponse);

        try {
            String string = successObject.getJSONObject(subject).toString();
            callback.onResult(new Gson().fromJson(string, Participant.class));
        } catch (JSONException x) {
            try {
                ApiError apiError = FakeApiData.parseResponse(errorObject.getJSONObject(subject));
                callback.onError(apiError);
            } catch (JSONException x2) {
                callback.onResult(FakeApiData.loadDefaultParticipant(context));
            }
        }
    }
}
