/*
 * Each test starts a server through ApiTestSupport, reinitializes the app against it and stops the
 * server afterwards. The test signs in, logs out through the user service so the server drops the
 * token, then fetches the user with that old token. The 401 answer must reach the app's listeners,
 * which start SplashActivity with TOKEN_EXPIRED as the logout reason and end the session.
 */
package com.zenvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvonia.activities.SplashActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import unnamed.ApiTestSupport;
import unnamed.DoodleApi;
import unnamed.ErrorHandler;
import unnamed.SessionManager;
import unnamed.UserManager;
import unnamed.UserRequestManager;

/** The app's reaction to answers of the stand-in server, through AppApplication's listeners. */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    private AppApplication app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        server = ApiTestSupport.startServer(app);
        // Rebuilds the API from the pref, now that it holds the server's address.
        AppApplication.initialize(app);
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started.
        server.stop();
    }

    @Test
    public void unauthorizedAnswerForcesLogoutAsTokenExpired() throws Exception {
        String token = ApiTestSupport.signIn(server, "ann@example.com");
        AtomicReference<Object> loggedOut = new AtomicReference<>();
        DoodleApi.getInstance().getUserService().logoutUser(app, token, ApiTestSupport.callback(loggedOut));
        assertEquals(Boolean.TRUE, ApiTestSupport.await(loggedOut));

        // The token is gone on the server, so the next call is answered with 401.
        AtomicReference<Object> result = new AtomicReference<>();
        UserRequestManager.getInstance().fetchUser(token, ApiTestSupport.userCallback(result));
        // The fetch callback receives an ErrorHandler instead of a user.
        assertTrue(ApiTestSupport.await(result) instanceof ErrorHandler);
        // The splash start follows the failed request asynchronously, so the test waits until a
        // started activity is recorded before taking it.
        ApiTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // The reason travels as an int code under "extra.logout.reason"; 0 is the fallback when
        // the extra is missing.
        assertEquals(SessionManager.LogoutReason.TOKEN_EXPIRED.getCode(), intent.getIntExtra("extra.logout.reason", 0));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
