package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.Polls;
import com.zenvonia.models.enums.StatesType;

import java.util.List;

import org.json.JSONException;

import roboguice.util.Ln;

/**
 * Loads {@link Poll}s from the API.
 */
public class PollLoader extends BaseLoader {

    /**
     * This eagerly created singleton is shared by all callers.
     */
    private static PollLoader INSTANCE = new PollLoader();

    /**
     * @return The current instance of this class.
     */
    public static PollLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Retrieves a list of polls. A missing or blank token is reported to the
     * callback as an error.
     *
     * @param context       the calling context required by the loader
     * @param accessToken   the access token of the user
     * @param onlyPersonal  should only personal Polls be requested
     * @param callback      the callback which is triggered as soon as the polls are
     *                      retrieved as {@link Polls} or in case of an error
     */
    public void loadPolls(final Context context, String accessToken, final boolean onlyPersonal,
                          final ResultCallback2<Polls> callback) {
        try {
            // A null token throws here, and the catch below turns the exception into an onError
            // call. A token for which StringUtils.isBlank returns true is rejected the same way.
            checkNotNull(accessToken);
            if (StringUtils.isBlank(accessToken)) {
                throw new IllegalArgumentException("Token may not be blank!");
            }
            // The callback must be non-null, because it is used without a check in both paths.
            final PollListRequest pollListRequest = new PollListRequest(context, accessToken, onlyPersonal) {
                @Override
                public void onResult(Polls polls) {
                    callback.onResult(polls);
                }

                @Override
                public void onError(ApiError error) {
                    callback.onError(error);
                }
            };
            pollListRequest.startLoading();

        } catch (Exception e) {
            // Setup failures never propagate to the caller and always end in onError.
            Ln.v(e, "Exception while creating loader");

            callback.onError(ApiError.fromException(e));
        }
    }

    /**
     * Retrieves a poll by the specified poll id.
     *
     * @param context     the calling context required by the loader
     * @param accessToken the access token passed to the request
     * @param pollId      the poll id to retrieve
     * @param callback    the callback which is triggered as soon as the poll is
     *                    retrieved as a
     *                    {@link Poll} object or in case of an error
     */
    public void loadPoll(final Context context, String accessToken, final String pollId,
                         final ResultCallback2<Poll> callback) {
        // Delegates with no manage key.
        loadPollWithSubject(context, accessToken, pollId, null, callback);
    }

    public void loadPollWithSubject(final Context context, String accessToken, final String pollId,
                                    final String personalManageKey,
                                    final ResultCallback2<Poll> callback) {
        loadPollById(context, accessToken, pollId, personalManageKey, null, callback);
    }

    public void loadPollById(final Context context, String accessToken, final String pollId, final String personalManageKey,
                             final String participantKey,
                             final ResultCallback2<Poll> callback) {
        try {
            // A null pollId, or one for which StringUtils.isBlank returns true, is reported as an error. The
            // other arguments pass through as given.
            checkNotNull(pollId);
            if (StringUtils.isBlank(pollId)) {
                throw new IllegalArgumentException("Poll ID may not be blank!");
            }
            final GetPollRequest getPollRequest = new GetPollRequest(context, accessToken, pollId, personalManageKey, participantKey) {
                @Override
                public void onResult(Poll p) {
                    callback.onResult(p);
                }

                @Override
                public void onError(ApiError error) {
                    callback.onError(error);
                }
            };
            getPollRequest.startLoading();
        } catch (Exception e) {
            Ln.v(e, "Exception while creating loader");

            callback.onError(ApiError.fromException(e));
        }
    }

    /**
     * Creates a new {@link Poll} and provides the callback with
     * the created version of this poll.
     * <p/>
     * The poll's type, options, title and initiator must be set.
     *
     * @param context     the calling context required by the loader
     * @param accessToken the access token passed to the request
     * @param poll        the poll {@link Poll} to create
     * @param callback    the callback which is triggered as soon as the poll is
     *                    created as a {@link Poll} or in case of
     *                    an error
     */
    public void createPoll(final Context context, String accessToken, final Poll poll, final ResultCallback2<Poll> callback) {
        try {
            // The poll is checked before its fields are read, so a null poll is reported rather
            // than failing on field access.
            checkNotNull(poll);
            // The type, options, title and initiator must be non-null. An empty options list still
            // passes.
            checkNotNull(poll.type, poll.options, poll.title, poll.initiator);
            final CreatePollRequest createPollRequest = new CreatePollRequest(context, accessToken, poll) {
                @Override
                public void onResult(Poll p) {
                    callback.onResult(p);
                }

                @Override
                public void onError(ApiError error) {
                    callback.onError(error);
                }
            };
            createPollRequest.startLoading();
        } catch (Exception e) {
            Ln.v(e, "Exception while creating loader");

            callback.onError(ApiError.fromException(e));
        }
    }

    /**
     * Updates a given {@link Poll} and provides the callback with
     * the updated version of this poll.
     *
     * @param context     the calling context required by the loader
     * @param accessToken the access token passed to the request
     * @param poll        the poll {@link Poll} to update
     * @param callback    the callback which is triggered as soon as the poll is
     *                    updated and retrieved as a {@link Poll}
     *                    or in case of an error
     */
    public void updatePoll(final Context context, String accessToken, final Poll poll,
                           final ResultCallback2<Poll> callback) {
        try {
            // Only the poll object is checked, and its fields are sent as they are.
            checkNotNull(poll);
            final UpdatePollRequest updatePollRequest = new UpdatePollRequest(context, accessToken, poll) {
                @Override
                public void onResult(Poll p) {
                    callback.onResult(p);
                }

                @Override
                public void onError(ApiError error) {
                    callback.onError(error);
                }
            };

            updatePollRequest.startLoading();
        } catch (Exception e) {
            Ln.v(e, "Exception while creating loader");

            callback.onError(ApiError.fromException(e));
        }
    }

    /**
     * Deletes the poll with the specified poll id.
     *
     * @param context     the calling context which is required by the loader
     * @param accessToken the access token passed to the request
     * @param pollId      the poll id to delete
     * @param callback    the callback which is triggered as soon as the deletion
     *                    of the poll finished or when an error occurred
     */
    public void deletePoll(final Context context, String accessToken, final String pollId,
                           final String personalManageKey,
                           final ActionCallback callback) {
        try {
            // Both the poll id and the personal manage key are required.
            checkNotNull(pollId, personalManageKey);
            new DeletePollRequest(context, accessToken, pollId, personalManageKey) {
                @Override
                public void onResult(String id) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(ApiError error) {
                    if (callback != null) {
                        callback.onError(error);
                    }
                }
            }.startLoading();
        } catch (Exception e) {
            Ln.v(e, "Exception while creating loader");

            callback.onError(ApiError.fromException(e));
        }
    }

    /**
     * Sets the state of the poll with the specified id to {@link StatesType#OPEN}.
     *
     * @param context     the calling context to be used
     * @param accessToken the access token passed to the request
     * @param pollId      the id of the poll to update
     * @param callback    the callback which is triggered as soon as the poll is
     *                    updated and retrieved as a {@link Poll}
     *                    or in case of an error
     */
    public void createPollWithDefaults(final Context context, String accessToken, String pollId,
                                       String personalManageKey,
                                       final ResultCallback2<Poll> callback) {
        try {
            checkNotNull(pollId, personalManageKey);
            // Opens the poll through a state update with no participant key and no options.
            updatePollState(context, accessToken, pollId, personalManageKey, null, null, StatesType.OPEN, callback);
        } catch (Exception e) {
            Ln.v(e, "Exception while creating loader");

            callback.onError(ApiError.fromException(e));
        }
    }

    /**
     * Updates the state of a {@link Poll} and provides the callback with
     * the updated version of this poll.
     *
     * @param context     the calling context required by the loader
     * @param accessToken the access token passed to the request
     * @param pollId      of the Poll for which the state is updated
     * @param callback    the callback which is triggered as soon as the poll is
     *                    updated and retrieved as a {@link Poll}
     *                    or in case of an error
     */
    private void updatePollState(final Context context, String accessToken, final String pollId, final String personalManageKey,
                                 final String participantKey,
                                 List<Option> options,
                                 final StatesType newState, final ResultCallback2<Poll> callback)
            throws JSONException {
        // Failures from constructing the request propagate to the caller, which converts them
        // through its catch.
        UpdatePollStateRequest pollStateRequest = new UpdatePollStateRequest(context, accessToken, pollId, newState, personalManageKey, participantKey, options) {
            @Override
            public void onResult(Poll result) {
                callback.onResult(result);
            }

            @Override
            public void onError(ApiError error) {
                callback.onError(error);
            }
        };
        pollStateRequest.startLoading();
    }
}
