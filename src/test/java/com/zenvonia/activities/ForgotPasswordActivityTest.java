/*
 * Robolectric tests of ForgotPasswordActivity, opened through its own createIntent with a
 * prefilled address. Each test clicks the reset button, waits for the SimpleDialogFragment the
 * answer brings and reads the dialog's views. The first also checks the mail the test server
 * recorded.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvonia.TestAppApplication;
import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;
import unnamed.ScreenType;

/** Forgot password: the server mails a reset link; an unknown address gets the invalid-address dialog. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    private ForgotPasswordActivity open(String email) {
        // setup() runs the lifecycle through resume, so the prefilled address is already in the
        // field.
        return Robolectric.buildActivity(ForgotPasswordActivity.class, ForgotPasswordActivity.createIntent(
                RuntimeEnvironment.getApplication(), email, ScreenType.LAUNCH)).setup().get();
    }

    private static SimpleDialogFragment awaitDialog(final ForgotPasswordActivity activity) throws Exception {
        // The dialog appears only after the server answers, off the test thread, so the test polls
        // for its tag.
        ApiTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG) != null);
        // The found fragment may not have built its view yet; idling the main looper runs the
        // pending work before getView() is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (SimpleDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG);
    }

    private static String text(SimpleDialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void resetMailsALinkAndTheSuccessDialogClosesTheScreen() throws Exception {
        // Registering the address first makes it known to the server, so the reset succeeds.
        ApiTestSupport.registerActivated(TestAppApplication.server(), "forgot-ok@example.com");
        ForgotPasswordActivity activity = open("forgot-ok@example.com");
        assertEquals("forgot-ok@example.com", ((EditText) activity.findViewById(R.id.fet_fpw_email)).getText().toString());

        activity.findViewById(R.id.fb_fpw_reset).performClick();
        SimpleDialogFragment dialog = awaitDialog(activity);
        assertEquals(activity.getString(R.string.forgot_password_dialog_success_title), text(dialog, R.id.tv_sd_title));
        // The server records each mail it sends, and the newest must be the reset mail for this
        // address; the assertion message shows that mail on failure.
        List<String> mails = TestAppApplication.server().sentMails();
        assertTrue(mails.get(mails.size() - 1), mails.get(mails.size() - 1).startsWith("To forgot-ok@example.com: reset your password"));

        View ok = dialog.getView().findViewById(R.id.bu_sd_positive_horizontal);
        // The dialog shows either a horizontal or a vertical button row, so the visible positive
        // button is used.
        if (ok.getVisibility() != View.VISIBLE) {
            ok = dialog.getView().findViewById(R.id.bu_sd_positive_vertical);
        }
        ok.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownAddressGetsTheInvalidAddressDialogAndCanRetry() throws Exception {
        // This address was never registered.
        ForgotPasswordActivity activity = open("forgot-nobody@example.com");
        activity.findViewById(R.id.fb_fpw_reset).performClick();

        SimpleDialogFragment dialog = awaitDialog(activity);
        assertEquals(activity.getString(R.string.invalid_email_message), text(dialog, R.id.tv_sd_message));
        // After the failure the button is enabled again, so the user can retry, and the screen
        // stays open.
        assertTrue(activity.findViewById(R.id.fb_fpw_reset).isEnabled());
        assertFalse(activity.isFinishing());
    }
}
