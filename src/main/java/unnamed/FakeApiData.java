/*
 * Serves canned API data from bundled asset files so the fake services can answer without a
 * network. Asset text is read through readAsset, and the default user, participant, poll and
 * user-polls documents are cached in static strings on first use, so later calls ignore the
 * Context. Lookups scan UserPolls.json for the entry whose user matches an email or access token.
 * Each found user or poll is laid over the default document with mergeJson before Gson turns it
 * into a model. The response helpers pick success or error objects out of per-subject response
 * files and turn error objects into ApiError.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.Polls;
import com.zenvonia.api.v2.model.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

public class FakeApiData {

    /**
     * Lazily filled caches of raw asset text, shared by every caller in the process; each is
     * assigned only while still null, so it is never reloaded.
     */
    private static String defaultUserJson;
    private static String defaultParticipantJson;
    private static String defaultPollJson;
    private static String userPollsJson;

    /**
     * Reads FakeUserResponse_<subject>.json, so a subject of "createPoll" reads
     * FakeUserResponse_createPoll.json. Unparseable content becomes a RuntimeException, so callers
     * never handle a checked exception.
     */
    public static JSONArray loadUserResponseArray(Context context, String subject) {
        final JSONArray userArray;
        try {
            userArray = new JSONArray( readAsset(context,"FakeUserResponse_" + subject + ".json") );
        } catch (JSONException x){
            Ln.v(x);
            throw new RuntimeException("ASSET JSONArray Exception");
        }
        return userArray;
    }

    /**
     * Uses the same asset naming as loadUserResponseArray, but the file must hold a single JSON
     * object at its root.
     */
    public static JSONObject loadUserResponse(Context context, String subject) {
        final JSONObject userArray;
        try {
            userArray = new JSONObject( readAsset(context, "FakeUserResponse_" + subject + ".json") );
        } catch (JSONException x){
            Ln.v(x);
            throw new RuntimeException("ASSET JSONArray Exception");
        }
        return userArray;
    }

    /**
     * Only the text is cached, not the model: each call parses it again, so every caller gets its
     * own User.
     */
    public static User loadDefaultUser(Context context) {
        if (defaultUserJson==null)
            defaultUserJson =  readAsset(context,"DefaultUser.json");
        return parseUser(defaultUserJson);
    }

    public static String loadDefaultUserJson(Context context) {
        if (defaultUserJson==null)
            defaultUserJson =  readAsset(context,"DefaultUser.json");
        return defaultUserJson;
    }

    public static Participant loadDefaultParticipant(Context context) {
        if (defaultParticipantJson==null)
            defaultParticipantJson =  readAsset(context,"DefaultParticipant.json");
        return new Gson().fromJson(defaultParticipantJson, Participant.class);
    }

    public static User parseUser(String json) {
        return new Gson().fromJson(json, User.class);
    }


    public static Poll loadDefaultPoll(Context context){
        if (defaultPollJson==null)
            defaultPollJson =  readAsset(context,"DefaultPoll.json");
        return parsePoll(defaultPollJson);
    }

    public static String loadDefaultPollJson(Context context){
        if (defaultPollJson==null)
            defaultPollJson =  readAsset(context,"DefaultPoll.json");
        return defaultPollJson;
    }

    public static Poll parsePoll(String json) {
        return new Gson().fromJson(json, Poll.class);
    }

    /**
     * Builds five polls, each from a fresh parse of the default poll, and varies id, title and
     * latestChange by the index i. For i = 2 the title "Lunch" becomes "Lunch 2" and latestChange
     * drops by 14,400,000 ms (4 hours), so the list runs from newest to oldest.
     */
    public static Polls loadPolls(Context context){
        Polls polls = new Polls();
        for (int i=0;i<5;i++) {
            Poll poll = loadDefaultPoll(context);
            poll.id = poll.id + i;
            poll.setTitle(poll.getTitle() + " " + i);
            poll.setLatestChange(poll.getLatestChange()-TimeUnit.HOURS.toMillis(i*2));
            polls.polls.add(poll);
        }
        return polls;
    }

    public enum LookupType{
        USER_EMAIL,
        USER_ACCESS_TOKEN
    }

    /**
     * Missing keys fall back to the org.json defaults: an empty string for data and errorMsg and 0
     * for statusCode, so a partial error object still yields an ApiError.
     */
    public static ApiError parseResponse(JSONObject errorObject) {
        ApiError apiError = new ApiError();
        apiError.data = errorObject.optString("data");
        apiError.statusCode = errorObject.optInt("statusCode");
        apiError.errorMsg = errorObject.optString("errorMsg");
        return apiError;
    }

    public static JSONObject getObjectAt(JSONArray responseArray, int index) {
        try {
            return responseArray.getJSONObject(index);
        } catch (JSONException x){
            Ln.v(x);
            throw new RuntimeException("Argument not found in JSON");
        }
    }

    public static JSONObject getObject(JSONObject responseArray, String name) {
        try {
            return responseArray.getJSONObject(name);
        } catch (JSONException x){
            Ln.v(x);
            throw new RuntimeException("name not found in JSON");
        }
    }

    public static JSONObject getSuccessObject(JSONObject responseObject) {
        return getResultObject(responseObject,true);
    }

    public static JSONObject getErrorObject(JSONObject responseObject) {
        return getResultObject(responseObject,false);
    }

    /**
     * A missing key throws a RuntimeException, so a response passed to both getSuccessObject and
     * getErrorObject must carry both "success" and "error", even when only one is used.
     */
    public static JSONObject getResultObject(JSONObject responseObject,boolean getSuccess) {
        try {
            return responseObject.getJSONObject(getSuccess ? "success" : "error");
        } catch (JSONException x){
            Ln.v(x);
            throw new RuntimeException("Argument not found in JSON");
        }
    }

    /**
     * Returns null when no entry matches or the matched entry has no "user" object; otherwise the
     * user's fields overwrite those of DefaultUser.json.
     */
    public static User findUser(Context context, String key, LookupType lookupType) {
        JSONObject entry = findUserEntry(context,key,lookupType);
        User user = null;
        if (entry!=null) {
            JSONObject userJson = entry.optJSONObject("user");
            if (userJson!=null){
                user=parseUserObject(context,userJson);
            }
        }
        return user;
    }

    /**
     * Returns null, not an empty Polls, when the user or the "polls" array is missing. Array items
     * that are not JSON objects are logged and skipped, so the result can hold fewer polls than
     * the array.
     */
    public static Polls findPolls(Context context, String key, LookupType lookupType) {
        JSONObject entry = findUserEntry(context,key, lookupType);
        Polls polls = null;
        if (entry!=null) {
            JSONArray pollsJsonArray = entry.optJSONArray("polls");
            if (pollsJsonArray!=null){
                polls = new Polls();
                for (int i=0;i<pollsJsonArray.length();i++) {
                    try {
                        Poll poll = parsePollObject(context,pollsJsonArray.getJSONObject(i) );
                        polls.polls.add(poll);
                    } catch (JSONException x){
                        Ln.v(x);
                    }
                }
            }
        }
        return polls;
    }

    /**
     * Compares pollId with each poll's "id" read as a string and returns the first match merged
     * over the default poll; reaching the end means no match and returns null.
     */
    public static Poll findPoll(Context context, String key, String pollId, LookupType lookupType) {
        JSONObject entry = findUserEntry(context,key,lookupType);
        Poll poll = null;
        if (entry!=null) {
            JSONArray pollArray = entry.optJSONArray("polls");
            JSONObject pollJson;
            if (pollArray!=null){
                for (int i=0;i<pollArray.length();i++) {
                    try {
                        pollJson = pollArray.getJSONObject(i);
                        if (pollId.equals(pollJson.optString("id"))) {
                            return parsePollObject(context, pollJson);
                        }
                    } catch (JSONException x){
                        Ln.v(x);
                    }
                }
            }
        }
        return poll;
    }


    /**
     * A new JSONObject is parsed from the cached text on each call because mergeJson writes into
     * its first argument; sharing one object would carry fields over between calls.
     */
    static User parseUserObject(Context context, JSONObject userObject) {
        try {
            JSONObject mergedUser = mergeJson(new JSONObject(loadDefaultUserJson(context)), userObject);
            return parseUser(mergedUser.toString());
        } catch (JSONException x){
            Ln.v(x);
            throw new RuntimeException(x);
        }
    }

    private static Poll parsePollObject(Context context, JSONObject pollObject) {
        try {
            JSONObject mergedPoll = mergeJson(new JSONObject(loadDefaultPollJson(context)), pollObject);
            return parsePoll(mergedPoll.toString());
        } catch (JSONException x){
            Ln.v(x);
            throw new RuntimeException(x);
        }
    }

    /**
     * Shallow merge that writes every top-level key of userRoot into defaultRoot and returns
     * defaultRoot itself. Nested values are replaced whole: default {"title":"A","options":{…}}
     * merged with {"title":"B"} gives {"title":"B","options":{…}}, while a user "options" object
     * would replace the default one entirely.
     */
    private static JSONObject mergeJson(JSONObject defaultRoot, JSONObject userRoot) {
        JSONObject mergedObject = defaultRoot;
        try {
            JSONArray names = userRoot.names();
            if (names!=null) {
                for (int i=0;i<names.length();i++) {
                    String key = names.getString(i);
                    Object value = userRoot.get(key);
                    mergedObject.put(key,value);
                }
            }
        } catch (JSONException x){
            Ln.v(x);
            throw new RuntimeException(x);
        }
        return mergedObject;
    }

    /**
     * Scans the entries in order and returns the first one whose "user" email or accessToken,
     * chosen by lookupType, equals key. An entry that is not a JSON object ends the scan, and null
     * means no match.
     */
    private static JSONObject findUserEntry(Context context, String key, LookupType lookupType) {
        JSONArray usersAndPolls = loadUserPolls(context);
        JSONObject userAndPolls;
        JSONObject userJson;
        for (int i=0;i<usersAndPolls.length();i++) {
            userAndPolls = usersAndPolls.optJSONObject(i);
            if (userAndPolls==null) break;
            userJson = userAndPolls.optJSONObject("user");
            if (userJson!=null) {
                switch (lookupType) {
                    case USER_EMAIL:
                        final String email = userJson.optString("email");
                        if (email!=null && email.equals(key)){
                            return userAndPolls;
                        }
                        break;
                    case USER_ACCESS_TOKEN:
                        final String accessToken = userJson.optString("accessToken");
                        if (accessToken!=null && accessToken.equals(key)){
                            return userAndPolls;
                        }
                        break;
                }
            }
            JSONObject pollsJson = userAndPolls.optJSONObject("polls");
        }
        return null;
    }

    /**
     * Only the text is cached; a new JSONArray is parsed on every call, so each lookup works on
     * its own tree.
     */
    private static JSONArray loadUserPolls(Context context) {
        if (userPollsJson==null){
            userPollsJson = readAsset(context,"UserPolls.json");
        }
        return parseArray(userPollsJson);
    }

    private static JSONArray parseArray(String arrayString) {
        try {
            return new JSONArray(arrayString);
        } catch (JSONException x) {
            Ln.v(x);
            throw new RuntimeException("String is no json array");
        }
    }

    /**
     * Decodes the asset as UTF-8; a missing or unreadable asset surfaces as a RuntimeException
     * instead of an IOException.
     */
    private static String readAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException x) {
            Ln.v(x);
            throw new RuntimeException("Load File Exception");
        }
    }
}
