/*
 * Keeps poll comments in step between a local comment table and the server. createComment inserts
 * a pending row first and uses its id as the request id. CreateCommentCallback later marks that
 * row as sent, with the server's comment id, or as failed. deleteComment runs the server delete
 * first and removes the local row only on success. Both callbacks broadcast every outcome to all
 * registered CommentListeners, with errors as ResponseData built from the HTTP response or the
 * thrown exception. The remaining methods read or delete local rows with no network call.
 */
package unnamed;

import com.zenvonia.logic.db.DbHelper;
import com.zenvonia.logic.db.models.CommentEntry;
import com.zenvonia.models.Comment;
import com.zenvonia.models.response.ResponseData;
import com.zenvonia.retrofit.services.CommentApi;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentRepository {

    private CommentApi commentApi;
    /**
     * Shared by both callback classes, so every listener hears every create and delete outcome,
     * including ones started by another caller; listeners are notified in registration order.
     */
    private List<CommentListener> listeners = new ArrayList<>();

    public CommentRepository(CommentApi commentApi) {
        this.commentApi = commentApi;
    }

    /**
     * The row is written before the request is enqueued, so its id already exists when the
     * callback updates it. The method returns at once, and the outcome reaches callers only
     * through listeners.
     */
    public long createComment(String pollId, String serverId, String text) {
        long requestId = DbHelper.getInstance().getCommentDb().newComment(pollId, serverId, text);
        commentApi.getService().createComment(pollId, new CommentApi.CreateCommentBody(serverId, text))
                .enqueue(new CreateCommentCallback(requestId));
        return requestId;
    }

    /**
     * Inserts nothing: requestId must name a row that already exists, because the callback updates
     * the row with that id.
     */
    public long createCommentWithId(String pollId, String serverId, String text, long requestId) {
        commentApi.getService().createComment(pollId, new CommentApi.CreateCommentBody(serverId, text))
                .enqueue(new CreateCommentCallback(requestId));
        return requestId;
    }

    /**
     * The callback receives commentId and uses it both to delete the local row by server id and to
     * tell listeners which comment went.
     */
    public void deleteComment(String pollId, String commentId, String participantKey) {
        commentApi.getService().deleteComment(pollId, commentId, participantKey)
                .enqueue(new DeleteCommentCallback(commentId));
    }

    public void deleteCommentRow(Long rowId) {
        DbHelper.getInstance().getCommentDb().deleteRowId(rowId);
    }

    public void deleteCommentsByServerIds(List<String> serverIds) {
        // An empty list skips the database call entirely; a null list throws NullPointerException
        // here.
        if (serverIds.size() > 0) {
            DbHelper.getInstance().getCommentDb().deleteAllServerIds(serverIds);
        }
    }

    public void deleteCommentsForPoll(String pollId) {
        DbHelper.getInstance().getCommentDb().deleteFromPollId(pollId);
    }

    public List<CommentEntry> getComments(String pollId) {
        return DbHelper.getInstance().getCommentDb().getAllCommentEntries(pollId);
    }

    public void addListener(CommentListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CommentListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads status, error body text and message in that order. If a step throws, for instance when
     * errorBody() returns null, the exception is reported and the partly filled object is still
     * returned, e.g. statusCode set but data and errorMsg left unset.
     */
    private ResponseData toResponseData(Response<?> response) {
        ResponseData responseData = new ResponseData();

        try {
            responseData.statusCode = response.code();
            responseData.data = response.errorBody().string();
            responseData.errorMsg = response.message();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return responseData;
    }

    class DeleteCommentCallback implements Callback<Void> {
        private String serverId;

        DeleteCommentCallback(String serverId) {
            this.serverId = serverId;
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            if (response.isSuccessful()) {
                DbHelper.getInstance().getCommentDb().deleteServerId(serverId);
                for (CommentListener listener : listeners) {
                    listener.onCommentDeleted(serverId);
                }
            } else {
                ErrorReporter.log("status " + response.code() + " " + response.message() + " " + response.errorBody() + " " + response.headers());
                ResponseData responseData = toResponseData(response);
                for (CommentListener listener : listeners) {
                    listener.onCommentDeleteError(responseData);
                }
            }
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            ErrorReporter.report(t);
            ResponseData responseData = ResponseData.clientError(t);
            // Only these three exception types set noConnection; any other failure, such as a
            // parse error, does not set it here.
            if (t instanceof UnknownHostException || t instanceof SocketTimeoutException || t instanceof ConnectException) {
                responseData.noConnection = true;
            }
            for (CommentListener listener : listeners) {
                listener.onCommentDeleteError(responseData);
            }
        }
    }

    class CreateCommentCallback implements Callback<Comment> {
        private long requestId;

        CreateCommentCallback(long requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onResponse(Call<Comment> call, Response<Comment> response) {
            if (response.isSuccessful()) {
                Comment comment = response.body();
                // The server id is stored in its String.valueOf form against the pending row named
                // by requestId.
                DbHelper.getInstance().getCommentDb().onCommentRequestSuccess(requestId, String.valueOf(comment.id));
                for (CommentListener listener : listeners) {
                    listener.onCommentCreated(comment);
                }
            } else {
                ErrorReporter.log("status " + response.code() + " " + response.message() + " " + response.errorBody() + " " + response.headers());
                // The row is marked failed before listeners run, so a listener that reloads
                // through getComments already sees the failed state.
                DbHelper.getInstance().getCommentDb().onCommentRequestError(requestId);
                ResponseData responseData = toResponseData(response);
                for (CommentListener listener : listeners) {
                    listener.onCommentError(responseData);
                }
            }
        }

        @Override
        public void onFailure(Call<Comment> call, Throwable t) {
            ErrorReporter.report(t);
            DbHelper.getInstance().getCommentDb().onCommentRequestError(requestId);
            ResponseData responseData = ResponseData.clientError(t);
            if (t instanceof UnknownHostException || t instanceof SocketTimeoutException || t instanceof ConnectException) {
                responseData.noConnection = true;
            }
            for (CommentListener listener : listeners) {
                listener.onCommentError(responseData);
            }
        }
    }

    /**
     * Empty method bodies instead of an interface let a listener override only the callbacks it
     * needs; onCommentDeleted receives the server id that was deleted.
     */
    public static class CommentListener {

        public void onCommentCreated(Comment comment) {
        }

        public void onCommentDeleted(String commentId) {
        }

        public void onCommentError(ResponseData responseData) {
        }

        public void onCommentDeleteError(ResponseData responseData) {
        }
    }
}
