/*
 * Exercises PollCreatedActivity's share buttons for a freshly created poll. start signs in,
 * creates a poll and opens the screen with the poll's id. click performs a click and then idles
 * the main looper, so posted work runs before the checks. installActivity registers a made-up
 * activity with an intent filter in the shadow package manager, so an implicit intent has
 * something to resolve to. Each test installs only the app its path needs. The first test walks
 * through copy, SMS, e-mail, more and done; the second covers the error when no SMS app is
 * installed and the mail-app fallback when there is no admin key.
 */
package com.zenvonia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.wizard.EmailInvitationActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.dialog.ShareDialogFragment;
import com.zenvonia.models.enums.LevelsType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class PollCreatedActivityTest {

    /**
     * Each call signs in with the given address and creates a new poll, so the tests do not share
     * poll state.
     */
    private static PollCreatedActivity start(String email) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String token = ApiTestSupport.signInAsApp(TestAppApplication.server(), email);
        Poll poll = ApiTestSupport.createPoll(ctx, token, LevelsType.YESNO, "Picnic", "Sat", "Sun");
        return Robolectric.buildActivity(PollCreatedActivity.class, PollCreatedActivity.newIntent(ctx, poll.id)).setup().get();
    }

    private static void click(PollCreatedActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void installActivity(String action, String scheme) {
        // The component is built from the scheme, so "sms" becomes com.example.sms.Compose in the
        // package com.example.sms.
        ComponentName app = new ComponentName("com.example." + scheme, "com.example." + scheme + ".Compose");
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents started through startActivity resolve only against filters that include
        // the default category, so without it the fake app would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The activity is registered before its filter is attached, because the filter is attached
        // to an activity the package manager already knows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** Copy, SMS (the default share option), e-mail (admin → in-app invitation), more and done each do their part. */
    @Test
    public void shareButtonsStartTheirIntents() throws Exception {
        installActivity(Intent.ACTION_VIEW, "sms");
        PollCreatedActivity activity = start("created-share@example.com");
        // The id is read back from the launch intent, so the expected link and extras match the
        // poll that start created.
        String id = activity.getIntent().getStringExtra("extra.poll.id");
        String link = "https://polls.example/poll/" + id;

        click(activity, R.id.ll_ip_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put exactly the link on the clipboard, then confirm with the copied
        // toast.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());

        click(activity, R.id.ll_ip_share_option_3);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        // Passing the body as the failure message prints the whole SMS text if the link is
        // missing.
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains(link));

        click(activity, R.id.ll_ip_email);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The admin of the poll gets the in-app invitation screen, carrying the poll id, rather
        // than a mail app.
        assertEquals(EmailInvitationActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals(id, mail.getStringExtra("extra.poll.id"));

        click(activity, R.id.ll_ip_more);
        // "More" shows a dialog instead of starting an activity, found by the tag equal to
        // ShareDialogFragment's simple class name.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getSimpleName()));

        click(activity, R.id.tv_pc_done);
        Intent poll = shadowOf(activity).getNextStartedActivity();
        assertEquals(PollActivity.class.getName(), poll.getComponent().getClassName());
        // Done must both start PollActivity and finish this screen.
        assertTrue(activity.isFinishing());
    }

    /** Without an SMS app the SMS button only shows an error; without the admin key e-mail goes to a mail app. */
    @Test
    public void missingSmsAppAndMissingAdminKeyFallBack() throws Exception {
        // Only a mailto SENDTO handler is installed here, so the SMS view intent has nothing to
        // resolve to.
        installActivity(Intent.ACTION_SENDTO, "mailto");
        PollCreatedActivity activity = start("created-fallback@example.com");

        click(activity, R.id.ll_ip_share_option_3);
        // No activity is started; the error toast is the only result.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.unexpected_error_try_again), ShadowToast.getTextOfLatestToast());

        // Clearing the admin key on the cached poll makes the second activity, built from the same
        // intent, read it as a participant would. The first activity keeps whatever it had already
        // read.
        unnamed.PollManager.getInstance().getPoll(activity.getIntent().getStringExtra("extra.poll.id")).adminKey = null;
        PollCreatedActivity participant = Robolectric.buildActivity(PollCreatedActivity.class, activity.getIntent()).setup().get();
        click(participant, R.id.ll_ip_email);
        Intent mail = shadowOf(participant).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The fallback mail intent uses the poll title as its subject.
        assertEquals("Picnic", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
