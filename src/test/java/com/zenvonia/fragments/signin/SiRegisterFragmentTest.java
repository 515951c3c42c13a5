/*
 * Walks the sign-up form reached from the sign-in screen against the test server. setUp builds a
 * fresh SignInActivity before each test. signUp taps register, fills name, e-mail and password,
 * and taps sign-up. awaitDialog waits for a dialog with the expected tag, and clickPositive
 * presses its positive button. A new address gets an activation mail and a dialog whose button
 * returns to SignInFragment without signing in. An address already registered gets a dialog whose
 * button opens SiEmailFragment prefilled with that address.
 */
package com.zenvonia.fragments.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.SignInActivity;
import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiTestSupport;
import unnamed.UserManager;

/** Sign-up from the sign-in screen: the activation mail, and an address already in use. */
@RunWith(RobolectricTestRunner.class)
public class SiRegisterFragmentTest {

    private SignInActivity activity;

    @Before
    public void setUp() {
        // Each test gets a new activity, so the container always starts at the sign-in screen.
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as fragment transactions, before the
        // next step reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signUp(String name, String email, String password) {
        activity.findViewById(R.id.bu_si_register).performClick();
        idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Fails early if the register button didn't put the sign-up fragment in the container.
        assertTrue(fragment instanceof SiRegisterFragment);
        View view = fragment.getView();
        ((EditText) view.findViewById(R.id.et_si_name)).setText(name);
        ((EditText) view.findViewById(R.id.et_si_email)).setText(email);
        ((EditText) view.findViewById(R.id.et_si_password)).setText(password);
        // The sign-up button must be enabled once all three fields are filled.
        assertTrue(view.findViewById(R.id.bu_si_signUp).isEnabled());
        view.findViewById(R.id.bu_si_signUp).performClick();
    }

    private SimpleDialogFragment awaitDialog(final String tag) throws Exception {
        // The server answers asynchronously, so the dialog is polled for by tag.
        ApiTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // Idles once more after the fragment appears so its pending work runs before the caller
        // reads its views.
        idle();
        return (SimpleDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void clickPositive(SimpleDialogFragment dialog) {
        View button = dialog.getView().findViewById(R.id.bu_sd_positive_horizontal);
        // The dialog has a horizontal and a vertical positive button. The horizontal one is used
        // when it is visible, otherwise the vertical one.
        if (button.getVisibility() != View.VISIBLE) {
            button = dialog.getView().findViewById(R.id.bu_sd_positive_vertical);
        }
        button.performClick();
        idle();
    }

    @Test
    public void signUpSendsActivationMailAndShowsActivationDialogLeadingBackToSignIn() throws Exception {
        signUp("Rita", "register-ok@example.com", ApiTestSupport.PASSWORD);

        SimpleDialogFragment dialog = awaitDialog("dialog_activation");
        assertEquals(activity.getString(R.string.dialog_activation_title),
                ((TextView) dialog.getView().findViewById(R.id.tv_sd_title)).getText().toString());
        List<String> mails = TestAppApplication.server().sentMails();
        // The newest mail is the one this sign-up sent, and it doubles as the failure message
        // below.
        String mail = mails.get(mails.size() - 1);
        // The mail text must start with a line naming the new address as recipient and contain an
        // activationCode parameter.
        assertTrue(mail, mail.startsWith("To register-ok@example.com:") && mail.contains("activationCode="));
        assertFalse("registering does not sign in", UserManager.getInstance().isLoggedIn());

        clickPositive(dialog);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SignInFragment);
    }

    @Test
    public void addressInUseOffersLogInWithThatAddress() throws Exception {
        // The address is registered and activated first, so the sign-up meets an address already
        // in use.
        ApiTestSupport.registerActivated(TestAppApplication.server(), "register-used@example.com");
        // A different password is used, so the refusal can only come from the address.
        signUp("Rita", "register-used@example.com", "other-secret");

        // This dialog's tag is SimpleDialogFragment.TAG plus a suffix for this error.
        SimpleDialogFragment dialog = awaitDialog(SimpleDialogFragment.TAG + ".EMAIL.ALREADY_USED");
        assertEquals(activity.getString(R.string.email_already_used_title),
                ((TextView) dialog.getView().findViewById(R.id.tv_sd_title)).getText().toString());
        clickPositive(dialog);

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof SiEmailFragment);
        // The address the user typed is carried into the e-mail login step.
        assertEquals("register-used@example.com",
                ((EditText) shown.getView().findViewById(R.id.et_si_email)).getText().toString());
    }
}
