/*
 * Fakes the poll API by answering from FakeApiData's asset data instead of the network. Reads
 * resolve the access token to a user's polls and fall back to generated or default polls. Create,
 * update and reopen pick an entry by key from a canned response file: a success entry becomes a
 * Poll, an error entry becomes an ApiError through onError, and a key found in neither yields the
 * default poll. Only the two load methods defer the callback through a Handler; the others call
 * back before returning.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.Polls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FakePollService extends PollLoader {

    public static FakePollService getFakeInstance() {
        return instance;
    }

    private static FakePollService instance = new FakePollService();



    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, and the callback runs there about 50 ms later. Both a null token and a token with
     * no matching user produce the five generated polls.
     */
    @Override
    public void loadPolls(final Context context, final String accessToken,boolean isBackStack,final ResultCallback2<com.zenvonia.api.v2.model.Polls> callback){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (accessToken==null) {
                    callback.onResult(FakeApiData.loadPolls(context));
                } else {
                    Polls polls = FakeApiData.findPolls(context,accessToken, FakeApiData.LookupType.USER_ACCESS_TOKEN);
                    if (polls!=null) {
                        callback.onResult(polls);
                    } else {
                        callback.onResult(FakeApiData.loadPolls(context));
                    }
                }
            }
        }, 50);
    }


    /**
     * Posts to the main looper, so the callback runs on the main thread even when this is called
     * from another thread. subject is never read; a null token, or a token or pollId with no
     * match, yields the default poll.
     */
    @Override
    public void loadPollWithSubject(final Context context, final String accessToken, final String pollId, final String subject, final ResultCallback2<Poll> callback){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (accessToken==null) {
                    Poll poll = FakeApiData.loadDefaultPoll(context);
                    callback.onResult(poll);
                } else {
                    Poll poll = FakeApiData.findPoll(context, accessToken, pollId, FakeApiData.LookupType.USER_ACCESS_TOKEN);
                    if (poll!=null) {
                        callback.onResult(poll);
                    } else {
                        callback.onResult(FakeApiData.loadDefaultPoll(context));
                    }
                }
            }
        });
    }

    /**
     * Delegates with a null subject, which loadPollWithSubject does not read.
     */
    @Override
    public void loadPoll(final Context context, final String accessToken, final String pollId, final ResultCallback2<Poll> callback){
        loadPollWithSubject(context, accessToken, pollId, null, callback);
    }

    /**
     * The success entry is keyed by the poll's title and the error entry by subject: a title "Team
     * lunch" finds success."Team lunch" if present, else error.<subject>. Both result objects are
     * fetched before the try, so a response lacking either one throws instead of calling back.
     */
    @Override
    public void createPoll(final Context context, String subject, Poll poll, final ResultCallback2<Poll> callback){
        if (poll==null) {
            callback.onResult(FakeApiData.loadDefaultPoll(context));
        } else {
            JSONArray userArray = FakeApiData.loadUserResponseArray(context, "createPoll");
            JSONObject userResponse = FakeApiData.getObjectAt(userArray,0);

            JSONObject successObject = FakeApiData.getSuccessObject(userResponse);
            JSONObject errorObject = FakeApiData.getErrorObject(userResponse);

            try {
                String string = successObject.getJSONObject(poll.title).toString();
                callback.onResult(FakeApiData.parsePoll(string));
            } catch (JSONException x) {
                try {
                    ApiError apiError = FakeApiData.parseResponse(errorObject.getJSONObject(subject));
                    callback.onError(apiError);
                } catch (JSONException x2) {
                    callback.onResult(FakeApiData.loadDefaultPoll(context));
                }
            }

        }
    }

    /**
     * Uses the first element of the editPoll response array, with subject as the key in both
     * success and error; a null subject skips the lookup and returns the default poll.
     */
    @Override
    public void updatePoll(final Context context, String subject, Poll poll, final ResultCallback2<Poll> callback){
        if (subject==null) {
            callback.onResult(FakeApiData.loadDefaultPoll(context));
        } else {
            JSONArray userArray = FakeApiData.loadUserResponseArray(context, "editPoll");
            JSONObject userResponse = FakeApiData.getObjectAt(userArray,0);

            JSONObject successObject = FakeApiData.getSuccessObject(userResponse);
            JSONObject errorObject = FakeApiData.getErrorObject(userResponse);

            try {
                String string = successObject.getJSONObject(subject).toString();
                callback.onResult(FakeApiData.parsePoll(string));
            } catch (JSONException x) {
                try {
                    ApiError apiError = FakeApiData.parseResponse(errorObject.getJSONObject(subject));
                    callback.onError(apiError);
                } catch (JSONException x2) {
                    callback.onResult(FakeApiData.loadDefaultPoll(context));
                }
            }

        }
    }

    /**
     * Reports success at once and changes no data.
     */
    @Override
    public void deletePoll(final Context context, String subject,String pollId, String secret,final ActionCallback callback){
        callback.onSuccess();
    }

    /**
     * Looks up pollId as the key in the first reopenPoll response; a null pollId returns the
     * default poll.
     */
    @Override
    public void createPollWithDefaults(final Context context, String accessToken,String pollId,String subject,final ResultCallback2<Poll> callback){
        if (pollId==null) {
            callback.onResult(FakeApiData.loadDefaultPoll(context));
        } else {
            JSONArray userArray = FakeApiData.loadUserResponseArray(context, "reopenPoll");
            JSONObject userResponse = FakeApiData.getObjectAt(userArray,0);

            JSONObject successObject = FakeApiData.getSuccessObject(userResponse);
            JSONObject errorObject = FakeApiData.getErrorObject(userResponse);

            try {
                String string = successObject.getJSONObject(pollId).toString();
                callback.onResult(FakeApiData.parsePoll(string));
            } catch (JSONException x) {
                try {
                    ApiError apiError = FakeApiData.parseResponse(errorObject.getJSONObject(pollId));
                    callback.onError(apiError);
                } catch (JSONException x2) {
                    callback.onResult(FakeApiData.loadDefaultPoll(context));
                }
            }

        }
    }

}
