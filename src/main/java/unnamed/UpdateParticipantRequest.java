/*
 * Changes an existing participant. It PUTs a JSON body built from the Participant, the options
 * hash and an optional participant key to polls/{pollId}/participants/{participant.id} with the
 * token as query. The 200 reply is mapped into a Participant.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.Participant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateParticipantRequest extends AccessTokenRequest<Participant> {

    public UpdateParticipantRequest(Context context, String accessToken, String optionsHash, String pollId,
            Participant participant, String participantKey) throws JSONException {
        super(context, RequestMethod.PUT, accessToken);
        // The participant id comes from the Participant itself, not from a separate argument.
        setUrl(DoodleApi.getUserAgent() + "/polls/" + pollId + "/participants/" + participant.id);

        setData(buildParticipantJson(participant, optionsHash, participantKey));
    }

    @Override
    public Participant parseResponse(ApiError response) throws Exception {
        return parseParticipant(response);
    }

    public Participant parseParticipant(ApiError response) {
        return parseBody(response, Participant.class);
    }

    /**
     * Unlike the create request, participantKey is put only when StringUtils.isBlank is false.
     * name and optionsHash are always put, and the contact fields only when non-null. Example: a
     * blank key and a participant with only a phone number yield name, optionsHash, preferences
     * and phoneNumber.
     */
    private String buildParticipantJson(Participant participant, String optionsHash,
            String participantKey) throws JSONException {
        JSONObject participantObject = new JSONObject();
        participantObject.put("name", participant.name);
        participantObject.put("optionsHash", optionsHash);
        if (!StringUtils.isBlank(participantKey)) {
            participantObject.put("participantKey", participantKey);
        }
        participantObject.put("preferences", new JSONArray(participant.preferences));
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

        return participantObject.toString();
    }
}
