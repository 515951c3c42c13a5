/*
 * Logout request with a fixed empty JSON body; subclasses still supply the result handling.
 */
package unnamed;

import android.content.Context;

/**
 * Logs the user out without a push registration to drop: the body is an empty object.
 */
public abstract class LogoutLoader extends LogoutRequest {

    public LogoutLoader(Context context, String oauthToken) {
        super(context, oauthToken, "{}");
    }
}
