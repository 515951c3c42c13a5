/*
 * POSTs a new comment to polls/{pollId}/comments with the access token as query, and maps the 200
 * reply into a Comment.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.models.Comment;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CreateCommentRequest extends AccessTokenRequest<Comment> {

    public CreateCommentRequest(Context context, String accessToken, String pollId, String authorId, String message) throws JSONException {
        super(context, RequestMethod.POST, accessToken);
        setUrl(DoodleApi.getUserAgent() + "/polls/" + pollId + "/comments");

        setData(buildCommentJson(authorId, message));
    }

    @Override
    public Comment parseResponse(ApiError response) throws Exception {
        return parseComment(response);
    }

    public Comment parseComment(ApiError response) {
        return parseBody(response, Comment.class);
    }

    /**
     * Produces {"author": authorId, "text": message}; org.json removes a key whose value is null,
     * so a null message leaves out "text".
     */
    private String buildCommentJson(String authorId, String message) throws JSONException {
        JSONObject comment = new JSONObject();
        comment.put("author", authorId);
        comment.put("text", message);
        return comment.toString();
    }
}
