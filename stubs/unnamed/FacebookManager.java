// Stand-in for Facebook sign-in (Facebook SDK LoginManager) under the app name the code uses: no Facebook account is ever available.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;

public class FacebookManager {
    private static final FacebookManager INSTANCE = new FacebookManager();

    private ResponseCallback<FacebookLoginResult> callback;

    public static FacebookManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(SessionHolder sessionHolder, ResponseCallback<FacebookLoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Ignores the activity and permissions and always reports an error, where the Facebook SDK
     * opens its login screen and can succeed.
     */
    public void logIn(Activity activity, Collection<String> permissions) {
        final ResponseCallback<FacebookLoginResult> target = callback;
        if (target == null) {
            return;
        }
        // The login ends on the main thread, as after the Facebook login screen.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(new FacebookLoginException("No Facebook account is available"));
            }
        });
    }
}
