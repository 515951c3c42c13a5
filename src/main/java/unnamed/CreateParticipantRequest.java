/*
 * Adds a participant to a poll. The constructor builds a JSON body from the Participant, the
 * options hash and the participant key. It POSTs that body to polls/{pollId}/participants with the
 * access token as query, and maps the 200 reply back into a Participant.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.Participant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CreateParticipantRequest extends AccessTokenRequest<Participant> {

    public CreateParticipantRequest(Context context, String accessToken, String pollId, String optionsHash,
            String participantKey, Participant participant) throws JSONException {
        super(context, RequestMethod.POST, accessToken);
        setUrl(DoodleApi.getUserAgent() + "/polls/" + pollId + "/participants");

        // The builder takes the key before the hash, the reverse of the constructor's parameter
        // order.
        setData(buildParticipantJson(participant, participantKey, optionsHash));
    }

    @Override
    public Participant parseResponse(ApiError response) throws Exception {
        return parseParticipant(response);
    }

    public Participant parseParticipant(ApiError response) {
        return parseBody(response, Participant.class);
    }

    /**
     * name, optionsHash and participantKey are always put, so a null one drops that key under
     * org.json's null rule; the five contact fields are added only when non-null. Example: a
     * participant with only an email yields name, optionsHash, participantKey, email and
     * preferences.
     */
    private String buildParticipantJson(Participant participant, String participantKey, String optionsHash) throws
            JSONException {
        JSONObject participantObject = new JSONObject();
        participantObject.put("name", participant.name);
        participantObject.put("optionsHash", optionsHash);
        participantObject.put("participantKey", participantKey);
        if (participant.firstName != null) {
            participantObject.put("firstName", participant.firstName);
        }
        if (participant.lastName != null) {
            participantObject.put("lastName", participant.lastName);
        }
        if (participant.postalAddress != null) {
            participantObject.put("postalAddress", participant.postalAddress);
        }
        if (participant.email != null) {
            participantObject.put("email", participant.email);
        }
        if (participant.phoneNumber != null) {
            participantObject.put("phoneNumber", participant.phoneNumber);
        }
        // preferences is always sent as a JSON array built from participant.preferences.
        participantObject.put("preferences", new JSONArray(participant.preferences));

        return participantObject.toString();
    }
}
