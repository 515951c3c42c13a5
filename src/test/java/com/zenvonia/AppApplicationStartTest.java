/*
 * Simulates a process restart for a signed-in user. A poll is created on the test server, then the
 * in-memory polls and session are cleared and AppApplication.onCreate runs again. The test waits
 * for the poll to come back, then checks that the restored token still works against the server.
 */
package com.zenvonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.LevelsType;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;
import unnamed.PollManager;
import unnamed.UserManager;
import unnamed.UserRequestManager;

/** The start chain of AppApplication.onCreate when the process starts again for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationStartTest {

    @Test
    public void restartWithStoredUserRestoresItsPollsAndTalksToTheServerAsThatUser() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "start@example.com");
        Poll poll = ApiTestSupport.createPoll(app, token, LevelsType.YESNO, "Kept", "A", "B");

        // A new process: nothing in memory, only what the device stored.
        PollManager.getInstance().clearPolls();
        UserManager.getInstance().clearSession();
        assertNull(PollManager.getInstance().getPoll(poll.getId()));
        // TestAppApplication.onCreate clears the session itself, so the user and token below can
        // only come from what the device stored.
        app.onCreate();

        // Restoring the polls finishes asynchronously, so the test waits for the poll to appear.
        ApiTestSupport.await(() -> PollManager.getInstance().getPoll(poll.getId()) != null);
        assertEquals("Kept", PollManager.getInstance().getPoll(poll.getId()).title);
        AtomicReference<Object> fetched = new AtomicReference<>();
        // Uses the access token the restart restored; the fetch only succeeds while the server
        // still knows that token.
        UserRequestManager.getInstance().fetchUser(UserManager.getInstance().getAccessToken(),
                ApiTestSupport.userCallback(fetched));
        assertEquals(Boolean.TRUE, ApiTestSupport.await(fetched));
        // The user held after the fetch must be the one signed in before the restart.
        assertEquals("start@example.com", UserManager.getInstance().getUser().email);
    }
}
