/*
 * Stores the access token as the query string that ApiRequestLoader sends with each HTTP call.
 */
package unnamed;

import android.content.Context;

public abstract class AccessTokenRequest<T> extends ApiRequestLoader<T> {

    public AccessTokenRequest(Context context, RequestMethod method, String accessToken) {
        super(context, method);
        setQuery(accessToken);
    }
}
