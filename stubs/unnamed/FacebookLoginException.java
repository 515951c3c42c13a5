// Stand-in for the Facebook login error (Facebook SDK FacebookException), reached through the app-named FacebookManager.
package unnamed;

public class FacebookLoginException extends RuntimeException {
    public FacebookLoginException(String message) {
        super(message);
    }
}
