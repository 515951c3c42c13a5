/*
 * Exercises the change-password dialog opened from the profile screen against the test server.
 * openDialog taps the password row, drains the looper and finds the dialog among the fragment
 * manager's fragments. submit fills both fields and taps confirm. logIn then asks the server which
 * password works and awaits the callback's result: Boolean.TRUE on success, an ErrorHandler on
 * failure. A correct current password closes the dialog and shows a success text. A wrong one
 * marks the current-password field and keeps both the dialog and the old password.
 */
package com.zenvonia.fragments.settings.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.SettingsActivity;
import com.zenvonia.android.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiTestSupport;
import unnamed.ErrorHandler;
import unnamed.UserRequestManager;

/** Changing the password from the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordDialogFragmentTest {

    /** The profile's password row opens the dialog; returns its view. */
    private static View openDialog(SettingsActivity activity) {
        activity.findViewById(R.id.rl_pr_password_wrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog(activity).getView();
    }

    /**
     * Package-visible helper that scans every fragment and returns null once the dialog is gone,
     * which the success test waits for.
     */
    static Fragment dialog(SettingsActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChangePasswordDialogFragment) return f;
        }
        return null;
    }

    private static void submit(View dialog, String current, String next) {
        ((EditText) dialog.findViewById(R.id.et_pr_cp_current_password)).setText(current);
        ((EditText) dialog.findViewById(R.id.et_pr_cp_new_password)).setText(next);
        dialog.findViewById(R.id.bu_pr_cp_confirm).performClick();
    }

    /**
     * Returns whatever the callback stored, so callers compare it to Boolean.TRUE or check for an
     * ErrorHandler.
     */
    private static Object logIn(String email, String password) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        UserRequestManager.getInstance().logIn(email, password, ApiTestSupport.userCallback(result));
        return ApiTestSupport.await(result);
    }

    @Test
    public void newPasswordIsSetOnTheServer() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "password-change@example.com");
        SettingsActivity activity = EditProfileFragmentTest.openProfile();
        View dialog = openDialog(activity);

        submit(dialog, ApiTestSupport.PASSWORD, "better-secret7");
        // The dialog leaves the fragment manager only after the change has gone through.
        ApiTestSupport.await(() -> dialog(activity) == null);
        assertTrue(ApiTestSupport.findText(activity.getWindow().getDecorView(),
                activity.getString(R.string.password_changed_successfully)) != null);

        // The new password logs in and the old one is refused, so the change reached the server
        // and not just the screen.
        assertEquals(Boolean.TRUE, logIn("password-change@example.com", "better-secret7"));
        assertTrue(logIn("password-change@example.com", ApiTestSupport.PASSWORD) instanceof ErrorHandler);
    }

    @Test
    public void wrongCurrentPasswordIsMarkedAndNothingChanges() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "password-wrong@example.com");
        SettingsActivity activity = EditProfileFragmentTest.openProfile();
        View dialog = openDialog(activity);
        EditText current = (EditText) dialog.findViewById(R.id.et_pr_cp_current_password);

        submit(dialog, "not-my-password", "better-secret7");
        // The refusal arrives asynchronously, so the test waits for the error on the
        // current-password field.
        ApiTestSupport.await(() -> current.getError() != null);
        assertTrue(dialog(activity) != null);
        // The original password still logs in, so nothing changed on the server.
        assertEquals(Boolean.TRUE, logIn("password-wrong@example.com", ApiTestSupport.PASSWORD));
    }
}
