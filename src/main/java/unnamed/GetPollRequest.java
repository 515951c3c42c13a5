/*
 * Fetches one poll by GET with the token as query and maps the 200 reply into a Poll; the URL
 * carries at most one key.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.zenvonia.api.v2.model.Poll;

public abstract class GetPollRequest extends AccessTokenRequest<Poll> {

    public GetPollRequest(Context context, String accessToken, String pollId, String adminKey, String userKey) {
        super(context, RequestMethod.GET, accessToken);

        // encodedPath keeps the base address as given, while appendPath percent-encodes pollId as
        // a single segment.
        final Uri.Builder uriBuilder = new Uri.Builder()
                .encodedPath(DoodleApi.getUserAgent())
                .appendPath("polls")
                .appendPath(pollId);

        // Prefer the admin key, otherwise fall back to the participant key
        if (adminKey != null && adminKey.length() > 0) {
            // Example: adminKey "" with userKey "u1" gives polls/{pollId}?participantKey=u1, while
            // both null or empty give no query parameter.
            uriBuilder.appendQueryParameter("adminKey", adminKey);
        } else if (userKey != null && userKey.length() > 0) {
            uriBuilder.appendQueryParameter("participantKey", userKey);
        }

        setUrl(uriBuilder.build().toString());
    }

    @Override
    public Poll parseResponse(ApiError response) throws Exception {
        return parsePoll(response);
    }

    public Poll parsePoll(ApiError response) {
        return parseBody(response, Poll.class);
    }

}
