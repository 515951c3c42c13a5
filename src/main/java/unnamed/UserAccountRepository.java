/*
 * Answers user-account calls from canned data in FakeApiData instead of the network, and invokes
 * each callback synchronously before the method returns. The lookup methods share one pattern.
 * They take the first entry of a named response set and look up a user under the input value
 * (email, access token or data) in the getSuccessObject part, then in the getErrorObject part, and
 * otherwise fall back to the default user. The other methods ignore their arguments and return the
 * default user or a fixed success. The single eagerly created instance is shared through
 * getInstance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.zenvonia.api.v2.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountRepository extends FakeUserService {

    /**
     * Created eagerly when the class loads; getInstance hands out this one shared instance.
     */
    private static UserAccountRepository instance = new UserAccountRepository();

    public static UserAccountRepository getInstance() {
        return instance;
    }

    /**
     * Resolution order: a null email gives the default user; next, findUser by email; then the
     * "loginWithEmail" success entry keyed by the email, then its error entry; last, the default
     * user.
     */
    @Override
    public void login(Context context, String email, String password, final ResultCallback2<User> onResult) {
        if (email == null) {
            onResult.onResult(FakeApiData.loadDefaultUser(context));
            return;
        }

        User user = FakeApiData.findUser(context, email, FakeApiData.LookupType.USER_EMAIL);
        if (user != null) {
            onResult.onResult(user);
            return;
        }

        // Only the first element of the response array is consulted.
        JSONObject response = FakeApiData.getObjectAt(FakeApiData.loadUserResponseArray(context, "loginWithEmail"), 0);
        JSONObject successObject = FakeApiData.getSuccessObject(response);
        JSONObject errorObject = FakeApiData.getErrorObject(response);

        try {
            // getJSONObject throws when the key is absent, which moves on to the error entry; an
            // email found in neither part ends at the default user.
            JSONObject userObject = successObject.getJSONObject(email);
            user = FakeApiData.parseUser(userObject.toString());
            onResult.onResult(user);
        } catch (JSONException e) {
            try {
                // Error entries are parsed with parseUserObject, which takes the context, while
                // success entries go through parseUser.
                onResult.onResult(FakeApiData.parseUserObject(context, errorObject.getJSONObject(email)));
            } catch (JSONException e1) {
                onResult.onResult(FakeApiData.loadDefaultUser(context));
            }
        }
    }

    /**
     * A null token and a token that findUser cannot match both give the default user; no response
     * set is read.
     */
    @Override
    public void loadUser(Context context, String accessToken, final ResultCallback2<User> onResult) {
        if (accessToken == null) {
            onResult.onResult(FakeApiData.loadDefaultUser(context));
            return;
        }

        User user = FakeApiData.findUser(context, accessToken, FakeApiData.LookupType.USER_ACCESS_TOKEN);
        if (user != null) {
            onResult.onResult(user);
        } else {
            onResult.onResult(FakeApiData.loadDefaultUser(context));
        }
    }

    /**
     * Ignores the token and always returns the default user.
     */
    @Override
    public void fetchUser(Context context, String accessToken, ResultCallback2<User> onResult) {
        onResult.onResult(FakeApiData.loadDefaultUser(context));
    }

    @Override
    public void loginWithFacebook(Context context, String facebookToken, final ResultCallback2<User> onResult) {
        onResult.onResult(FakeApiData.loadDefaultUser(context));
    }

    /**
     * Reports success without reading the token.
     */
    @Override
    public void logoutUser(Context context, String accessToken, final ResultCallback2<Boolean> onResult) {
        onResult.onResult(true);
    }

    /**
     * Calls onSuccess without reading either token.
     */
    @Override
    public void unregisterPushDevice(Context context, String deviceToken, String accessToken,
            ActionCallback onResult) {
        onResult.onSuccess();
    }

    /**
     * The device token is not stored; the default user is returned.
     */
    @Override
    public void registerPushDevice(Context context, String deviceToken, String accessToken,
            ResultCallback2<User> callback) {
        callback.onResult(FakeApiData.loadDefaultUser(context));
    }

    /**
     * Uses the same lookup as login over the "registerAccount" responses, but keyed by
     * accessToken, not data. data only has to be non-null to pass the first check, and source, b
     * and name are not read.
     */
    @Override
    public void registerUser(
            Context context, String data, String accessToken, String source, boolean b, String name,
            final ResultCallback2<User> onResult) {
        if (data == null) {
            onResult.onResult(FakeApiData.loadDefaultUser(context));
            return;
        }

        JSONObject response = FakeApiData.getObjectAt(FakeApiData.loadUserResponseArray(context, "registerAccount"), 0);
        JSONObject successObject = FakeApiData.getSuccessObject(response);
        JSONObject errorObject = FakeApiData.getErrorObject(response);
        User user;
        try {
            JSONObject userObject = successObject.getJSONObject(accessToken);
            user = FakeApiData.parseUser(userObject.toString());
            onResult.onResult(user);
        } catch (JSONException e) {
            try {
                onResult.onResult(FakeApiData.parseUserObject(context, errorObject.getJSONObject(accessToken)));
            } catch (JSONException e1) {
                onResult.onResult(FakeApiData.loadDefaultUser(context));
            }
        }
    }

    /**
     * Keyed by accessToken over the "activateAccount" responses; oauthToken is not read.
     */
    @Override
    public void activateUser(Context context, String accessToken, String oauthToken,
            final ResultCallback2<User> onResult) {
        if (accessToken == null) {
            onResult.onResult(FakeApiData.loadDefaultUser(context));
            return;
        }

        JSONObject response = FakeApiData.getObjectAt(FakeApiData.loadUserResponseArray(context, "activateAccount"), 0);
        JSONObject successObject = FakeApiData.getSuccessObject(response);
        JSONObject errorObject = FakeApiData.getErrorObject(response);

        User user;
        try {
            JSONObject userObject = successObject.getJSONObject(accessToken);
            user = FakeApiData.parseUser(userObject.toString());
            onResult.onResult(user);
        } catch (JSONException e) {
            try {
                onResult.onResult(FakeApiData.parseUserObject(context, errorObject.getJSONObject(accessToken)));
            } catch (JSONException e1) {
                onResult.onResult(FakeApiData.loadDefaultUser(context));
            }
        }
    }

    /**
     * Reports true without reading any data.
     */
    @Override
    public void resetPassword(Context context, String email, String oauthToken,
            final ResultCallback2<Boolean> onResult) {
        onResult.onResult(true);
    }

    /**
     * Returns JSON text, not a User: first the entry under accessToken in the "resetPassword"
     * responses' success part, then its error part, and otherwise "true"; a null token also gives
     * "true".
     */
    @Override
    public void getEmailSuggestion(Context context, String accessToken, final ResultCallback2<String> onResult) {
        if (accessToken == null) {
            onResult.onResult("true");
            return;
        }

        JSONObject response = FakeApiData.getObjectAt(FakeApiData.loadUserResponseArray(context, "resetPassword"), 0);
        JSONObject successObject = FakeApiData.getSuccessObject(response);
        JSONObject errorObject = FakeApiData.getErrorObject(response);

        try {
            JSONObject userObject = successObject.getJSONObject(accessToken);
            onResult.onResult(userObject.toString());
        } catch (JSONException e) {
            try {
                onResult.onResult(errorObject.getJSONObject(accessToken).toString());
            } catch (JSONException e1) {
                onResult.onResult("true");
            }
        }
    }

    /**
     * locale and flag are not applied; the default user is returned.
     */
    @Override
    public void updateUser(Context context, String locale, String accessToken,
            boolean flag, final ResultCallback2<User> onResult) {
        onResult.onResult(FakeApiData.loadDefaultUser(context));
    }

    /**
     * Unlike the other lookups, this reads a single response object via loadUserResponse and takes
     * its "newPassword" entry. The lookup key is data, and email, authToken, accessToken and
     * oauthToken are not used.
     */
    @Override
    public void updateUserData(Context context, String email, String authToken, String accessToken,
            String data, String oauthToken, final ResultCallback2<User> onResult) {
        JSONObject response = FakeApiData.getObject(FakeApiData.loadUserResponse(context, "updateUserData"),
                "newPassword");
        JSONObject successObject = FakeApiData.getSuccessObject(response);
        JSONObject errorObject = FakeApiData.getErrorObject(response);

        User user;
        try {
            JSONObject userObject = successObject.getJSONObject(data);
            user = FakeApiData.parseUser(userObject.toString());
            onResult.onResult(user);
        } catch (JSONException e) {
            try {
                onResult.onResult(FakeApiData.parseUserObject(context, errorObject.getJSONObject(data)));
            } catch (JSONException e1) {
                onResult.onResult(FakeApiData.loadDefaultUser(context));
            }
        }
    }

    /**
     * Neither flag is applied; the default user is returned.
     */
    @Override
    public void updateNotificationChannels(Context context, String accessToken, boolean b, boolean b1,
            ResultCallback2<User> onResult) {
        onResult.onResult(FakeApiData.loadDefaultUser(context));
    }

    /**
     * The bitmap is not read; the default user is returned.
     */
    @Override
    public void uploadAvatar(Context context, String accessToken, Bitmap bitmap, ResultCallback2<User> onResult) {
        onResult.onResult(FakeApiData.loadDefaultUser(context));
    }

    @Override
    public void deleteAvatar(Context context, String accessToken, ResultCallback2<User> onResult) {
        onResult.onResult(FakeApiData.loadDefaultUser(context));
    }
}
