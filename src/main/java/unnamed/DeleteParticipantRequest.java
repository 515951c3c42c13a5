/*
 * Sends DELETE for one participant of a poll, with the participant key in the URL and the access
 * token as query; on 200 it returns the poll id it was built with.
 */
package unnamed;

import android.content.Context;

public abstract class DeleteParticipantRequest extends AccessTokenRequest<String> {

    /**
     * Kept only so that the result can name the poll the participant was removed from.
     */
    private final String pollId;

    public DeleteParticipantRequest(Context context, String accessToken, String pollId, long participantId,
            String participantKey) {
        super(context, RequestMethod.DELETE, accessToken);
        this.pollId = pollId;
        setUrl(DoodleApi.getUserAgent() + "/polls/" + pollId + "/participants/" + participantId + "?participantKey="
                + participantKey);
    }

    @Override
    public String parseResponse(ApiError response) throws Exception {
        return parsePollId(response);
    }

    /**
     * Ignores the body; the result is always the constructor's pollId.
     */
    public String parsePollId(ApiError response) {
        return pollId;
    }
}
