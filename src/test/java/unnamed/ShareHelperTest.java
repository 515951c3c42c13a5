/*
 * Checks ShareHelper's three routes for a poll link: the clipboard, a messenger app and e-mail.
 * Robolectric's package manager is given a fake app for the intent each route needs. The test then
 * inspects the started activity intents, the clipboard and the toast. Whether the poll carries an
 * adminKey decides whether e-mail sharing opens the in-app invitation screen or a mail app.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.zenvonia.activities.wizard.EmailInvitationActivity;
import com.zenvonia.api.v2.model.Poll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sharing a poll's link: clipboard, a chosen messenger app, and e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * The link the helper is expected to build for the poll id below.
     */
    private static final String URL = "https://polls.example/poll/abcdefgh23456789";

    /**
     * The adminKey is set after updatePoll(null), and it is the only field that differs between
     * the polls the tests build.
     */
    private static Poll poll(String adminKey) {
        Poll poll = new Poll();
        poll.id = "abcdefgh23456789";
        poll.title = "Ski trip";
        poll.type = com.zenvonia.models.enums.PollType.TEXT;
        poll.options = new java.util.ArrayList<>();
        poll.participants = new java.util.ArrayList<>();
        poll.invitees = new java.util.ArrayList<>();
        poll.initiator = new com.zenvonia.models.Initiator();
        poll.updatePoll(null);
        poll.adminKey = adminKey;
        return poll;
    }

    /**
     * Registers a fake activity that resolves the given action. It uses a MIME type when one is
     * given, and otherwise a mailto: data URI, which is the form a SENDTO mail intent is resolved
     * by.
     */
    private static void install(Context ctx, String action, String type, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.nonLocalizedLabel = packageName;
        Intent intent = new Intent(action);
        if (type != null) intent.setType(type); else intent.setData(android.net.Uri.parse("mailto:"));
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void linkGoesToTheClipboardAndToTheChosenAppWithThePollsUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the package that the messenger share intent below must be addressed to.
        install(activity, Intent.ACTION_SEND, "text/plain", "com.whatsapp");
        ShareHelper helper = new ShareHelper(activity, poll(null), ScreenType.POLL_LIST_VIEW, ScreenName.POLL_PARTICIPATION);

        helper.copyLink();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast is compared with the string resource, not with a literal.
        assertEquals(activity.getString(com.zenvonia.android.R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());

        helper.shareWhatsApp();
        // getNextStartedActivity returns the intent the helper just started.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getComponent().getPackageName());
        // The messenger text is a fixed prefix, the title, " - ", then the URL.
        assertEquals("Please vote in my poll Ski trip - " + URL, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emailGoesToTheInvitationScreenForTheAdminAndToAMailAppOtherwise() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install(activity, Intent.ACTION_SENDTO, null, "com.example.mail");

        // With an adminKey present, the helper opens EmailInvitationActivity instead of a mail
        // app.
        new ShareHelper(activity, poll("adminkey"), ScreenType.POLL_LIST_VIEW, ScreenName.POLL_PARTICIPATION).shareByEmail();
        Intent invitation = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailInvitationActivity.class.getName(), invitation.getComponent().getClassName());

        // Without an adminKey, it starts a SENDTO intent that resolves to the registered mail app.
        new ShareHelper(activity, poll(null), ScreenType.POLL_LIST_VIEW, ScreenName.POLL_PARTICIPATION).shareByEmail();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Ski trip", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The e-mail body joins the title and the URL with a colon, unlike the " - " in the
        // messenger text, and it is read back as a CharSequence extra.
        assertEquals("Please vote in my poll Ski trip: " + URL, String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)));
    }
}
