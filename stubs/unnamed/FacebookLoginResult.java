// Stand-in for the Facebook login result (Facebook SDK LoginResult), reached through the app-named FacebookManager.
package unnamed;

/**
 * No code can build this result, as its constructor is private, unlike the Facebook SDK, whose
 * successful logins deliver one.
 */
public class FacebookLoginResult {
    private final AccessToken accessToken;

    private FacebookLoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public static class AccessToken {
        private final String token;

        private AccessToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
