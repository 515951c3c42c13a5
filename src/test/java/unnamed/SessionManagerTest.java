package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.MainActivity;
import com.zenvonia.activities.SplashActivity;
import com.zenvonia.android.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logout from the drawer of MainActivity through SessionManager's logout routine. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static int statusOfMe(String base, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/v2.0/users/me").openConnection();
        connection.setRequestProperty("Access-Token", token);
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void drawerLogoutEndsTheSessionOnServerAndDeviceAndRestartsAtSplash() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "logout@example.com");
        String base = AppConfig.getApiBaseUrl(ctx);
        assertEquals(200, statusOfMe(base, token));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.iv_nd_dropDown_icon).performClick();
        ((NavigationView) activity.findViewById(R.id.nv_main)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        shadowOf(Looper.getMainLooper()).idle();

        Intent splash = ApiTestSupport.awaitStarted(SplashActivity.class);
        assertEquals(SessionManager.LogoutReason.USER.getCode(), splash.getIntExtra("extra.logout.reason", 0));
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(401, statusOfMe(base, token));
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertNull(PrefsHelper.getPrefs(ctx).getString("com.zenvonia.prefs.user.email", null));
        // The next start goes to sign-in, not to onboarding.
        assertTrue(PrefsHelper.getPrefs(ctx).getBoolean("com.zenvonia.prefs.first.start.onboarding", false));
    }
}
