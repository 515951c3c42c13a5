/*
 * Tests the account links WebStartActivity handles. Activation links log the new user in and open
 * MainActivity. A wrong activation code shows an error and opens SignInActivity, and account links
 * opened while someone is signed in are checked as well. Each activation query is taken from the
 * last mail the test server recorded after registering, so every test activates a real account.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.zenvonia.TestAppApplication;
import com.zenvonia.android.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiTestSupport;
import unnamed.PrefsHelper;
import unnamed.UserManager;
import unnamed.UserRequestManager;

/** Account activation and the account link in WebStartActivity (poll links: WebStartActivityLinksTest). */
@RunWith(RobolectricTestRunner.class)
public class WebStartActivityTest {

    private static void open(String uri) {
        Robolectric.buildActivity(WebStartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
    }

    /** Registers through the app and returns the "userId=…&activationCode=…" query of the activation mail. */
    private static String registerForActivation(String email) throws Exception {
        // Registration goes through the app, and the test needs TRUE before it reads the mail.
        AtomicReference<Object> result = new AtomicReference<>();
        UserRequestManager.getInstance().registerUser("Ann", email, ApiTestSupport.PASSWORD, false, "en",
                ApiTestSupport.userCallback(result));
        assertEquals(Boolean.TRUE, ApiTestSupport.await(result));
        List<String> mails = TestAppApplication.server().sentMails();
        // The pattern takes the user id up to the first ampersand and the code up to the next
        // whitespace, from the most recent mail, so it must run right after registering.
        Matcher m = Pattern.compile("userId=[^&]+&activationCode=\\S+").matcher(mails.get(mails.size() - 1));
        assertTrue(m.find());
        return m.group();
    }

    private static void signOutLocally() {
        // Clearing both the stored preferences and the in-memory session makes the second
        // activation start logged out.
        PrefsHelper.getEditor(RuntimeEnvironment.getApplication()).clear().commit();
        UserManager.getInstance().clearSession();
    }

    @Test
    public void activationLinksOfBothFormsSignInAndOpenTheDashboard() throws Exception {
        open("https://polls.example/account?" + registerForActivation("activate-web@example.com"));
        ApiTestSupport.awaitStarted(MainActivity.class);
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("activate-web@example.com", UserManager.getInstance().getUser().email);
        // The saved login method marks the app's own account type, not a third-party sign-in.
        assertEquals("Doodle", PrefsHelper.getPrefs(RuntimeEnvironment.getApplication())
                .getString("com.zenvonia.prefs.user.login.method", null));

        signOutLocally();
        // The same query on the app scheme activates the second account.
        open("doodle://?" + registerForActivation("activate-app@example.com"));
        ApiTestSupport.awaitStarted(MainActivity.class);
        assertEquals("activate-app@example.com", UserManager.getInstance().getUser().email);
    }

    @Test
    public void wrongActivationCodeTellsSoAndGoesToSignIn() throws Exception {
        String query = registerForActivation("activate-bad@example.com");
        // replaceAll swaps everything after activationCode= for wrong and keeps the user id
        // unchanged.
        open("https://polls.example/account?" + query.replaceAll("activationCode=.*", "activationCode=wrong"));
        ApiTestSupport.awaitStarted(SignInActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_activation),
                ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void accountLinksWhileSignedInOpenSettingsOrTheDashboard() throws Exception {
        ApiTestSupport.signIn(TestAppApplication.server(), "activate-signed-in@example.com");
        // Without a query, the account link opens MainActivity with the settings flag set.
        open("https://polls.example/account");
        Intent main = ApiTestSupport.awaitStarted(MainActivity.class);
        assertTrue(main.getBooleanExtra("extra.start.settings", false));

        // An activation query is not applied while someone is signed in: MainActivity opens
        // without the settings flag and a toast says a user is already logged in.
        open("https://polls.example/account?userId=someone&activationCode=code");
        main = ApiTestSupport.awaitStarted(MainActivity.class);
        assertFalse(main.getBooleanExtra("extra.start.settings", false));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.activation_already_logged_in),
                ShadowToast.getTextOfLatestToast());
    }
}
