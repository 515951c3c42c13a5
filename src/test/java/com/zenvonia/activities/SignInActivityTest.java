/*
 * Drives SignInActivity under Robolectric through its e-mail login form, the forgot-password link,
 * the activation dialog, the expired-token notice and the third-party sign-in buttons. Each test
 * checks which activity is started next, which dialog or toast appears and whether UserManager
 * reports a session. A fresh activity is built before each test. Helpers click through the landing
 * page into SiEmailFragment, prepare a signed-out account on the test server and wait for dialogs
 * that follow a server reply. Where a step depends on such a reply, the test waits with
 * ApiTestSupport.await and then runs the main looper with idle() before reading any view.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvonia.TestAppApplication;
import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.fragments.signin.SiEmailFragment;
import com.zenvonia.fragments.signin.SignInFragment;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiTestSupport;
import unnamed.PrefsHelper;
import unnamed.SessionManager;
import unnamed.UserManager;
import unnamed.UserRequestManager;

/** Sign-in by e-mail and its error paths, and the third-party buttons that find no account here. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /**
     * Rebuilt before every test, so no test sees another test's fragments or started intents.
     */
    private SignInActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the landing page's views exist when a test
        // clicks them.
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as fragment transactions and posted
        // callbacks; without it, the effects of a click that go through the looper would not yet
        // be visible.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The landing page's "log in with e-mail", then the e-mail and password typed in. */
    private SiEmailFragment emailLogin(String email, String password) {
        // The click only queues the fragment change; idle() carries it out, so the tag lookup
        // below finds the fragment instead of returning null.
        activity.findViewById(R.id.bu_si_email_login).performClick();
        idle();
        // The fragment is found by its simple class name, which is the tag the activity must give
        // it for this cast to work.
        SiEmailFragment fragment = (SiEmailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SiEmailFragment.class.getSimpleName());
        // Both fields are filled before any button is clicked, so a test can pass an empty
        // password when only the address matters.
        View view = fragment.getView();
        ((EditText) view.findViewById(R.id.et_si_email)).setText(email);
        ((EditText) view.findViewById(R.id.et_si_password)).setText(password);
        return fragment;
    }

    /** An activated account that is not signed in on this device (activation signs in). */
    private static void registerActivatedSignedOut(String email) throws Exception {
        // The account is registered and activated on the test server first; the local sign-in that
        // activation leaves behind is then removed from both the stored preferences and
        // UserManager.
        ApiTestSupport.registerActivated(TestAppApplication.server(), email);
        PrefsHelper.getEditor(RuntimeEnvironment.getApplication()).clear().commit();
        UserManager.getInstance().clearSession();
    }

    private SimpleDialogFragment awaitDialog(final String tag) throws Exception {
        // The dialog appears only after a server reply, so the test waits until a fragment with
        // this tag exists, then idles so that its view is ready before its texts are read.
        ApiTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        idle();
        return (SimpleDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(Fragment fragment, int id) {
        // The fragment must already have its view, since getView() is read without a null check.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void emailLoginOpensMainWithTheUserSignedIn() throws Exception {
        registerActivatedSignedOut("signin-ok@example.com");
        SiEmailFragment fragment = emailLogin("signin-ok@example.com", ApiTestSupport.PASSWORD);
        fragment.getView().findViewById(R.id.bu_si_login).performClick();

        // MainActivity is started only after the asynchronous login reply; peek waits without
        // consuming, so the get below still receives the intent.
        ApiTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("signin-ok@example.com", UserManager.getInstance().getUser().email);
    }

    @Test
    public void wrongPasswordShowsInvalidPasswordDialogAndReenablesLogin() throws Exception {
        registerActivatedSignedOut("signin-wrong@example.com");
        SiEmailFragment fragment = emailLogin("signin-wrong@example.com", "not-the-password");
        fragment.getView().findViewById(R.id.bu_si_login).performClick();

        // The tag is SimpleDialogFragment.TAG with a suffix, which tells this dialog apart from
        // the plain-tag dialog used for a malformed address.
        SimpleDialogFragment dialog = awaitDialog(SimpleDialogFragment.TAG + ".PASSWORD.INVALID");
        assertEquals(activity.getString(R.string.invalid_password_title), text(dialog, R.id.tv_sd_title));
        assertEquals(activity.getString(R.string.invalid_password_message), text(dialog, R.id.tv_sd_message));
        // After the failed login the button must be enabled again and show its normal label, so
        // the user can retry.
        Button login = (Button) fragment.getView().findViewById(R.id.bu_si_login);
        assertTrue(login.isEnabled());
        assertEquals(activity.getString(R.string.log_in_button), login.getText().toString());
        // getNextStartedActivity returns null here because no activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void invalidEmailSyntaxIsRefusedBeforeAnyRequest() {
        // An address with no dot in its domain counts as invalid for the form, so the button is
        // already disabled before any click.
        SiEmailFragment fragment = emailLogin("ann@example", ApiTestSupport.PASSWORD);
        Button login = (Button) fragment.getView().findViewById(R.id.bu_si_login);
        assertFalse("login stays disabled", login.isEnabled());

        // View.performClick calls the listener even on a disabled view, so this reaches the
        // handler, which shows its error dialog under the plain TAG.
        login.performClick();
        idle();
        SimpleDialogFragment dialog = (SimpleDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SimpleDialogFragment.TAG);
        assertEquals(activity.getString(R.string.please_enter_a_valid_email_address), text(dialog, R.id.tv_sd_message));
        // A hidden progress bar shows that no login request was started.
        assertEquals("no request is in progress", View.GONE,
                fragment.getView().findViewById(R.id.pb_si_email).getVisibility());
    }

    @Test
    public void forgotPasswordOpensTheResetScreenWithTheTypedAddress() {
        // The password is left empty because only the typed address is handed to the reset screen.
        SiEmailFragment fragment = emailLogin("signin-forgot@example.com", "");
        fragment.getView().findViewById(R.id.bu_si_forgot_pw).performClick();
        // No waiting is needed: the reset screen is started directly by the click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("signin-forgot@example.com", next.getStringExtra("email"));
    }

    @Test
    public void unactivatedUserGetsActivationDialogWhoseOkReturnsToTheLandingPage() throws Exception {
        AtomicReference<Object> registered = new AtomicReference<>();
        // The account is registered but never activated; the callback stores the outcome and the
        // test needs TRUE before it tries to log in.
        UserRequestManager.getInstance().registerUser("Ann", "signin-new@example.com", ApiTestSupport.PASSWORD,
                false, "en", ApiTestSupport.userCallback(registered));
        assertEquals(Boolean.TRUE, ApiTestSupport.await(registered));
        SiEmailFragment fragment = emailLogin("signin-new@example.com", ApiTestSupport.PASSWORD);
        fragment.getView().findViewById(R.id.bu_si_login).performClick();

        // Logging in with an unactivated account shows the dialog tagged dialog_activation instead
        // of starting MainActivity.
        SimpleDialogFragment dialog = awaitDialog("dialog_activation");
        assertEquals(activity.getString(R.string.dialog_activation_title), text(dialog, R.id.tv_sd_title));
        // The dialog shows its positive button either in a horizontal or in a vertical row, so the
        // test uses whichever one is visible.
        View ok = dialog.getView().findViewById(R.id.bu_sd_positive_horizontal);
        if (ok.getVisibility() != View.VISIBLE) {
            ok = dialog.getView().findViewById(R.id.bu_sd_positive_vertical);
        }
        ok.performClick();
        idle();
        // After OK the container holds SignInFragment again, which is the landing page.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SignInFragment);
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void expiredTokenLogoutIsToldOnArrival() {
        // The logout reason arrives as an int code in the launching intent; this activity is built
        // separately from the one made before the test.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)
                .putExtra("extra.logout.reason", SessionManager.LogoutReason.TOKEN_EXPIRED.getCode());
        Robolectric.buildActivity(SignInActivity.class, start).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.token_expired_login_again),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleAndFacebookWithoutAccountShowSignInFailureAndUnblockTheScreen() {
        // The overlay view vi_si_disabled must start hidden, and later tests show it while a
        // third-party sign-in runs.
        View block = activity.findViewById(R.id.vi_si_disabled);
        assertEquals(View.GONE, block.getVisibility());
        idle(); // Smart Lock finds no saved credential: nothing is blocked or started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.bu_si_google).performClick();
        // The overlay turns visible during the click itself, before the looper runs.
        assertEquals(View.VISIBLE, block.getVisibility());
        idle();
        Intent google = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the Google account picker is asked", google);
        // An OK result with an empty intent carries no account, so sign-in fails, a failure toast
        // is shown and the overlay is hidden again.
        shadowOf(activity).receiveResult(google, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(activity.getString(R.string.alert_failed_to_sign_in), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, block.getVisibility());

        // Clearing the earlier toast ensures the next assertion cannot pass on the first button's
        // message.
        ShadowToast.reset();
        activity.findViewById(R.id.bu_si_facebook).performClick();
        assertEquals(View.VISIBLE, block.getVisibility());
        // No result is fed back for this button; running the looper alone leads to the same
        // failure toast.
        idle();
        assertEquals(activity.getString(R.string.alert_failed_to_sign_in), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, block.getVisibility());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
