/*
 * Walks a full logout from MainActivity's navigation drawer, followed by a fresh sign-in. The test
 * counts AsyncTask work so that it taps Logout only once the start's requests are done. It then
 * checks the splash intent, the server's refusal of the old token and the cleared device state.
 * Finally it signs in again through the e-mail form and checks that the poll created before logout
 * reloads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.MainActivity;
import com.zenvonia.activities.SignInActivity;
import com.zenvonia.activities.SplashActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.signin.SiEmailFragment;
import com.zenvonia.models.enums.LevelsType;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Logout from the drawer of MainActivity through SessionManager's logout routine. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Asks the server for the current user with the given token and returns the HTTP status; the
     * finally block disconnects even when reading the status throws.
     */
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
        // Baseline: the fresh token is accepted, so the later 401 shows that the logout revoked
        // it.
        assertEquals(200, statusOfMe(base, token));
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Kept on the server", "A", "B");
        // The app's loads run on AsyncTask threads; counting them lets the test tap Logout only once
        // the start's requests (polls, push counter, user refresh) are answered and handed over, as
        // a user does. One still in flight could otherwise end the session as expired (401) or save
        // the user again after the logout.
        AtomicInteger inFlight = new AtomicInteger();
        // Every AsyncTask goes through this wrapper, which counts it before handing it to the real
        // thread pool; the finally block keeps the count right even when a task throws.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            inFlight.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    inFlight.decrementAndGet();
                }
            });
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until no task is running and the main looper has nothing queued.
        ApiTestSupport.await(() -> inFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());

        activity.findViewById(R.id.iv_nd_dropDown_icon).performClick();
        ((NavigationView) activity.findViewById(R.id.nv_main)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Runs the main-thread work queued by the logout before looking for the next activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent splash = ApiTestSupport.awaitStarted(SplashActivity.class);
        assertEquals(SessionManager.LogoutReason.USER.getCode(), splash.getIntExtra("extra.logout.reason", 0));
        // CLEAR_TASK means the restart leaves no earlier activity in the back stack.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The server now rejects the old token.
        assertEquals(401, statusOfMe(base, token));
        assertFalse(UserManager.getInstance().isLoggedIn());
        // The stored e-mail address is gone from preferences after logout.
        assertNull(PrefsHelper.getPrefs(ctx).getString("com.zenvonia.prefs.user.email", null));
        // The next start goes to sign-in, not to onboarding.
        assertTrue(PrefsHelper.getPrefs(ctx).getBoolean("com.zenvonia.prefs.first.start.onboarding", false));

        // Signing in again reaches the same server, and the user's polls load from it.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Picks the e-mail route on the sign-in screen; idling lets the fragment transaction run,
        // so SiEmailFragment can then be found by its tag.
        signIn.findViewById(R.id.bu_si_email_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SiEmailFragment email = (SiEmailFragment) signIn.getSupportFragmentManager()
                .findFragmentByTag(SiEmailFragment.class.getSimpleName());
        ((EditText) email.getView().findViewById(R.id.et_si_email)).setText("logout@example.com");
        ((EditText) email.getView().findViewById(R.id.et_si_password)).setText(ApiTestSupport.PASSWORD);
        email.getView().findViewById(R.id.bu_si_login).performClick();
        ApiTestSupport.awaitStarted(MainActivity.class);
        // Empties the cache, so hasPoll below can pass only if the refresh loaded the poll from
        // the server.
        PollManager.getInstance().clearPolls();
        AtomicBoolean refreshed = new AtomicBoolean();
        // The callback flag lets the test wait for the refresh to end instead of sleeping a fixed
        // time.
        PollManager.getInstance().refreshPolls(() -> refreshed.set(true));
        ApiTestSupport.await(refreshed::get);
        assertTrue(PollManager.getInstance().hasPoll(poll.id));
    }
}
