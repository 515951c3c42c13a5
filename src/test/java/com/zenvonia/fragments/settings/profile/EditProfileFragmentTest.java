/*
 * Covers the edit-profile screen: a name and a new e-mail saved on the server, and an e-mail the
 * save refuses. openProfile is shared with the password and delete-account tests and expects a
 * signed-in user. type commits a field through its done action. An accepted e-mail opens the
 * activation dialog and stays pending as newEmail. A refused one shows the save error and leaves
 * the account unchanged.
 */
package com.zenvonia.fragments.settings.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.SettingsActivity;
import com.zenvonia.android.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiTestSupport;
import unnamed.UserManager;
import unnamed.UserRequestManager;

/** The profile screen: name and e-mail saved on the server and a refused e-mail. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest {

    /** Settings, then the edit-profile row, as the user gets there. */
    static SettingsActivity openProfile() {
        // setup takes the activity through create and resume, so its views exist before the row is
        // clicked.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.rl_st_edit_profile).performClick();
        // Draining the looper runs the queued fragment transaction, so the profile fields can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(EditText field, String text) {
        field.setText(text);
        // onEditorAction invokes the field's editor-action listener with IME_ACTION_DONE, the path
        // these tests use to trigger a save.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void nameAndEmailAreSavedOnTheServer() throws Exception {
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), "profile-save@example.com");
        SettingsActivity activity = openProfile();
        EditText name = (EditText) activity.findViewById(R.id.et_pr_name);
        EditText email = (EditText) activity.findViewById(R.id.et_pr_email);
        // The e-mail field starts with the signed-in address.
        assertEquals("profile-save@example.com", email.getText().toString());

        type(name, "Ann Lee");
        // Waiting until the name field is enabled again keeps the name save apart from the e-mail
        // save that follows.
        ApiTestSupport.await(name::isEnabled);
        type(email, "ann.lee@example.com");
        // The activation dialog appears only after the new address is accepted.
        ApiTestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_activation") != null);
        // The new address waits for its confirmation and is shown with the verify hint.
        assertEquals("ann.lee@example.com", email.getText().toString());
        assertEquals(activity.getString(R.string.profile_verify_email), String.valueOf(email.getError()));

        AtomicReference<Object> fetched = new AtomicReference<>();
        UserRequestManager.getInstance().fetchUser(token, ApiTestSupport.userCallback(fetched));
        // The user is fetched from the server again so the assertions check saved values and not
        // the screen's local copy.
        assertEquals(Boolean.TRUE, ApiTestSupport.await(fetched));
        assertEquals("Ann Lee", UserManager.getInstance().getUser().name);
        // The new address is pending as newEmail until it is confirmed.
        assertEquals("ann.lee@example.com", UserManager.getInstance().getUser().newEmail);
    }

    @Test
    public void refusedEmailShowsTheSaveErrorAndKeepsTheAccount() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "profile-bad@example.com");
        SettingsActivity activity = openProfile();
        EditText email = (EditText) activity.findViewById(R.id.et_pr_email);

        type(email, "not-an-address");
        // Waits for both the error and the re-enabled field, so the save attempt has finished
        // before the asserts.
        ApiTestSupport.await(() -> email.getError() != null && email.isEnabled());
        assertEquals(activity.getString(R.string.profile_error_save_email), email.getError().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_activation"));
        assertEquals("profile-bad@example.com", UserManager.getInstance().getUser().email);
        // The refused address is not left pending either.
        assertNull(UserManager.getInstance().getUser().newEmail);
    }
}
