/*
 * Deletes an account through the profile screen's dialog, then checks that the app logs out to the
 * splash screen and that the server no longer accepts the account. After sign-in, the delete
 * button opens the dialog. The test takes its view from the fragment manager, enters the password,
 * confirms and waits until an activity start is recorded. The recorded intent must target
 * SplashActivity and carry the account-deleted logout code. A fresh login with the same password
 * must return an ErrorHandler.
 */
package com.zenvonia.fragments.settings.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.SettingsActivity;
import com.zenvonia.activities.SplashActivity;
import com.zenvonia.android.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;
import unnamed.ErrorHandler;
import unnamed.SessionManager;
import unnamed.UserManager;
import unnamed.UserRequestManager;

/** Deleting the account from the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountDialogFragmentTest {

    @Test
    public void accountIsDeletedOnTheServerAndTheUserLoggedOut() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "delete-me@example.com");
        SettingsActivity activity = EditProfileFragmentTest.openProfile();
        activity.findViewById(R.id.bu_pr_delete_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = null;
        // The loop keeps the view of the last DeleteAccountDialogFragment it finds.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeleteAccountDialogFragment) dialog = f.getView();
        }

        ((EditText) dialog.findViewById(R.id.et_pr_da_password)).setText(ApiTestSupport.PASSWORD);
        dialog.findViewById(R.id.bu_pr_da_confirm).performClick();
        // peekNextStartedActivity only looks, so the intent is still there for
        // getNextStartedActivity to take below.
        ApiTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // If the extra were missing, the default 0 would be compared with the account-deleted code
        // instead.
        assertEquals(SessionManager.LogoutReason.ACCOUNT_DELETED.getCode(), intent.getIntExtra("extra.logout.reason", 0));
        // The local session is cleared as well as the server account.
        assertFalse(UserManager.getInstance().isLoggedIn());
        AtomicReference<Object> login = new AtomicReference<>();
        UserRequestManager.getInstance().logIn("delete-me@example.com", ApiTestSupport.PASSWORD, ApiTestSupport.userCallback(login));
        assertTrue(ApiTestSupport.await(login) instanceof ErrorHandler);
    }
}
