/*
 * Tests sign-in and a failed log-in through UserRequestManager under Robolectric, against a
 * StubServer that setUp starts before each test and tearDown stops. Results arrive through an
 * AtomicReference that userCallback fills and await reads: Boolean.TRUE on success, an
 * ErrorHandler on failure.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static unnamed.ApiTestSupport.await;
import static unnamed.ApiTestSupport.userCallback;

import android.app.Application;

import com.zenvonia.model.errors.Error;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StubServer;

/** Sign-up and sign-in through UserRequestManager against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserRequestManagerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiTestSupport.startServer(RuntimeEnvironment.getApplication());
        ApiTestSupport.initServices(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInKeepsUserAndTokenThatLaterCallsCarry() throws Exception {
        // The returned token is kept so that the user can be fetched again with it after the
        // session is cleared.
        String token = ApiTestSupport.signIn(server, "ann@example.com");
        assertEquals("ann@example.com", UserManager.getInstance().getUser().email);
        assertNotNull(UserManager.getInstance().getUserId());

        // Clearing the session first means fetchUser has to restore the token and the user itself.
        // Without this step, the asserts below could pass on what signIn left behind.
        UserManager.getInstance().clearSession();
        AtomicReference<Object> result = new AtomicReference<>();
        UserRequestManager.getInstance().fetchUser(token, userCallback(result));
        assertEquals(Boolean.TRUE, await(result));
        assertEquals(token, UserManager.getInstance().getAccessToken());
        assertEquals("Ann", UserManager.getInstance().getUser().name);
    }

    @Test
    public void wrongPasswordGivesPasswordInvalid() throws Exception {
        ApiTestSupport.registerActivated(server, "bob@example.com");
        AtomicReference<Object> result = new AtomicReference<>();
        UserRequestManager.getInstance().logIn("bob@example.com", "wrong-password", userCallback(result));

        // Only the first error is checked, so a wrong password must put the PASSWORD/INVALID error
        // first.
        Error error = ((ErrorHandler) await(result)).getFirstError();
        assertEquals(Error.Type.PASSWORD, error.getType());
        assertEquals(Error.SubType.INVALID, error.getSubType());
    }
}
