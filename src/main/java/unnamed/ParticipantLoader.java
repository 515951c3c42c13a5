package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.Participant;

import roboguice.util.Ln;

/**
 * This eagerly created singleton is shared by all callers. Errors during setup go to the callback
 * instead of being thrown.
 */
public class ParticipantLoader extends BaseLoader {

    private static ParticipantLoader INSTANCE = new ParticipantLoader();

    /**
     * @return The current instance of this class.
     */
    public static ParticipantLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Creates a new participant for a specific poll with the specified poll id and
     * the specified participant details as response.
     *
     * @param context
     *            the calling context
     * @param accessToken
     *            the access token passed to the request
     * @param pollId
     *            the poll id to create the participant for
     * @param userId
     *            the user id passed to the request
     * @param participantKey
     *            the participant key passed to the request
     * @param participant
     *            the participant details for the specified poll id.
     * @param callback
     *            the callback which is triggered as soon as the participant is
     *            created as a {@link Participant} object or
     *            in case of an error
     */
    public void loadParticipant(final Context context, String accessToken, final String pollId, final String userId,
                                final String participantKey,
                                final Participant participant,
                                final ResultCallback2<Participant> callback) {
        // No arguments are checked here. A null callback is tolerated, and results are then
        // dropped.
        try {
            CreateParticipantRequest createParticipantRequest = new CreateParticipantRequest(context, accessToken, pollId, userId, participantKey, participant) {
                @Override
                public void onResult(Participant result) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }

                @Override
                public void onError(ApiError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            };

            createParticipantRequest.startLoading();
        } catch (Exception e) {
            // Exceptions from building or starting the request are converted to an ApiError.
            Ln.v(e, "Exception while creating loader");
            if (callback != null) {
                callback.onError(ApiError.fromException(e));
            }
        }
    }

    /**
     * Updates a participant according to the participant object.
     *
     * @param context        the calling context
     * @param accessToken    the access token passed to the request
     * @param pollId         id of the Poll for which the participant is updated
     * @param userId         the user id passed to the request
     * @param participant    the updated participant details
     * @param participantKey the participant key for which the participant is to be modified
     * @param callback       the result callback
     */
    public void loadParticipantByKey(final Context context, String accessToken, final String pollId,
                                     final String userId,
                                     final Participant participant,
                                     final String participantKey,
                                     final ResultCallback2<Participant> callback) {
        try {
            // Only pollId and userId are checked, and participant and participantKey pass through
            // as given.
            checkNotNull(pollId, userId);
            UpdateParticipantRequest updateParticipantRequest = new UpdateParticipantRequest(context, accessToken, pollId, userId, participant, participantKey) {
                @Override
                public void onResult(Participant p) {
                    // This method requires a non-null callback, since it is invoked unchecked.
                    callback.onResult(p);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };

            updateParticipantRequest.startLoading();
        } catch (Exception e) {
            Ln.v(e, "Exception while creating loader");
            callback.onError(ApiError.fromException(e));
        }
    }

    /**
     * Sends a DeleteParticipantRequest for participantId, and the result is delivered as a String.
     * A non-null callback is required.
     */
    public void loadParticipantId(final Context context, String accessToken, final String pollId, long participantId, final String userId,
                                  final ResultCallback2<String> callback) {
        try {
            // Only pollId is checked, and userId may be null.
            checkNotNull(pollId);
            DeleteParticipantRequest deleteParticipantRequest = new DeleteParticipantRequest(context, accessToken, pollId, participantId, userId) {
                @Override
                public void onResult(String id) {
                    callback.onResult(id);
                }

                @Override
                public void onError(ApiError apiError) {
                    callback.onError(apiError);
                }
            };
            deleteParticipantRequest.startLoading();
        } catch (Exception e) {
            Ln.v(e, "Exception while creating loader");
            callback.onError(ApiError.fromException(e));
        }
    }
}
