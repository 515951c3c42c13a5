package unnamed;

import android.content.Context;

import com.zenvonia.models.Comment;

import roboguice.util.Ln;

/**
 * Creates {@link Comment}s through the API.
 */
public final class CommentLoader extends BaseLoader {

    /**
     * This eagerly created singleton is shared by all callers.
     */
    private static CommentLoader INSTANCE = new CommentLoader();

    /**
     * @return The current instance of this class.
     */
    public static CommentLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Creates a new comment for a specific poll with the specified summary and
     * the specified comment body.
     *
     * @param context
     *            the calling context required by the loader
     * @param accessToken
     *            the access token passed to the request
     * @param pollId
     *            the poll id to create the comment for
     * @param summary
     *            the summary of the comment
     * @param comment
     *            the comment body of the comment
     * @param callback
     *            the callback which is triggered as soon as the comment is
     *            created as a {@link Comment} object or
     *            in case of an error
     */
    public void loadComment(final Context context, String accessToken, final String pollId, final String summary,
                            final String comment,
                            final ResultCallback2<Comment> callback) {
        try {
            // A null pollId, summary or comment throws here and reaches the callback as an error
            // rather than the caller.
            checkNotNull(pollId, summary, comment);
            // The callback may be null, in which case results and errors are dropped.
            final CreateCommentRequest createCommentRequest = new CreateCommentRequest(context, accessToken, pollId, summary, comment) {
                @Override
                public void onResult(Comment result) {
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
            createCommentRequest.startLoading();

        } catch (Exception e) {
            Ln.v(e, "Exception while creating loader");

            if (callback != null) {
                callback.onError(ApiError.fromException(e));
            }
        }
    }
}
