/*
 * Builds the sharing texts for one poll and starts the matching share actions. The constructor
 * works out the title, the poll URL, an HTML message and a plain message, and it records which
 * favoured apps can receive a plain-text send. configureButton reads the remote share option into
 * shareType and styles a shortcut button for it. shareDefault acts on that same value, so
 * configureButton must run first. Each share action is logged to Firebase with the poll, screen
 * type and screen name.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.ContextCompat;

import com.zenvonia.activities.wizard.EmailInvitationActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.dialog.ShareDialogFragment;
import com.zenvonia.fragments.dialog.bottomsheet.InviteParticipantsBottomSheet;
import com.zenvonia.model.FavouredShareableApp;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

public class ShareHelper {

    private final Context context;
    private final Poll poll;
    private final ScreenType participantKey;
    private final ScreenName sessionInfo;

    private String title;
    private String pollUrl;
    private Spanned htmlMessage;
    private String plainMessage;
    /**
     * Set only by configureButton and read by shareDefault.
     */
    private String shareType;

    /**
     * Filled once, in the constructor, so apps installed or removed afterwards are not reflected.
     */
    private List<FavouredShareableApp> shareableApps = new ArrayList<>();

    public ShareHelper(final Context context, final Poll poll, final ScreenType participantKey, final ScreenName sessionInfo) {
        this.context = context;
        this.poll = poll;
        this.participantKey = participantKey;
        this.sessionInfo = sessionInfo;

        // Order matters here. The title and URL feed both messages, and both messages are put on
        // the query intent built by queryShareableApps.
        title = this.poll.title;
        pollUrl = PollUrlBuilder.buildPollUrl(context, this.poll.getId());
        // The HTML message is used for email targets. The plain message is used for SMS and the
        // app-specific sends.
        htmlMessage = Html.fromHtml(String.format(context.getString(R.string.share_message), title, pollUrl));
        plainMessage = String.format(context.getString(R.string.share_message_default), title, pollUrl);
        shareableApps = queryShareableApps();
    }

    public void configureButton(final ViewGroup viewGroup, final ImageView imageView, final TextView textView) {
        boolean isAppAvailable;
        shareType = RemoteConfig.getInstance().get(SettingKeys.SHARE_OPTION);
        // Enabled state and full alpha are reset on every call, because the same views may have
        // been dimmed by an earlier call.
        viewGroup.setEnabled(true);
        viewGroup.setAlpha(1f);
        // "sms" is always enabled and tinted blue. "snapchat" and "slack" are dimmed to 38% alpha
        // and disabled when the app is not found. Any other value disables the button.
        switch (shareType) {
            case "sms":
                textView.setText(R.string.text_message);
                imageView.setImageResource(R.drawable.ic_sms_black_24dp);
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.blue));
                break;
            case "snapchat":
                isAppAvailable = isAppAvailable(FavouredShareableApp.SNAPCHAT);
                textView.setText(R.string.app_snapchat);
                imageView.setImageResource(R.drawable.ic_snap_ghost);
                if (!isAppAvailable) {
                    viewGroup.setEnabled(false);
                    viewGroup.setAlpha(.38f);
                }
                break;
            case "slack":
                isAppAvailable = isAppAvailable(FavouredShareableApp.SLACK);
                textView.setText(R.string.app_slack);
                imageView.setImageResource(R.drawable.ic_app_slack);
                if (!isAppAvailable) {
                    viewGroup.setEnabled(false);
                    viewGroup.setAlpha(.38f);
                }
                break;
            default:
                viewGroup.setEnabled(false);
                viewGroup.setAlpha(.38f);
                break;
        }
    }

    public boolean isMessengerInstalled() {
        return isAppAvailable(FavouredShareableApp.FACEBOOK_MESSENGER);
    }

    public boolean isWhatsAppInstalled() {
        return isAppAvailable(FavouredShareableApp.WHATSAPP);
    }

    public void shareDefault() {
        // A value other than the three handled options does nothing.
        switch (shareType) {
            case "sms":
                trackShare("sms");

                final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setData(Uri.parse("sms:"));
                smsIntent.putExtra("sms_body", plainMessage);

                // When no activity can take the SMS intent, an error toast is shown instead of
                // starting it.
                if (smsIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(smsIntent);
                } else {
                    Toast.makeText(context, R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show();
                }
                break;
            case "snapchat":
                context.startActivity(buildShareIntent(FavouredShareableApp.SNAPCHAT));
                trackAppShare(FavouredShareableApp.SNAPCHAT);
                break;
            case "slack":
                context.startActivity(buildShareIntent(FavouredShareableApp.SLACK));
                trackAppShare(FavouredShareableApp.SLACK);
                break;
        }
    }

    public void inviteParticipants(final FragmentManager fragmentManager) {
        // For invitation-only polls, the email invitation screen opens only when an admin key is
        // present, and nothing happens otherwise. All other polls get the invite bottom sheet.
        if (poll.isByInvitationOnly()) {
            if (poll.getAdminKey() != null) {
                trackShare("doodle");
                openEmailInvitation();
            }
        } else {
            final InviteParticipantsBottomSheet sheet = InviteParticipantsBottomSheet.newInstance(poll.getId(), participantKey, sessionInfo);
            sheet.show(fragmentManager, sheet.getClass().getSimpleName());
        }
    }

    public void shareWhatsApp() {
        context.startActivity(buildShareIntent(FavouredShareableApp.WHATSAPP));
        trackAppShare(FavouredShareableApp.WHATSAPP);
    }

    public void shareMessenger() {
        context.startActivity(buildShareIntent(FavouredShareableApp.FACEBOOK_MESSENGER));
        trackAppShare(FavouredShareableApp.FACEBOOK_MESSENGER);
    }

    public void shareByEmail() {
        // With an admin key, the in-app email invitation is used. Otherwise a mailto intent
        // carries the subject and the HTML message, and it starts only if some app resolves it.
        if (poll.getAdminKey() != null) {
            trackShare("doodle");
            openEmailInvitation();
        } else {
            trackShare("email chooser");

            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            emailIntent.putExtra(Intent.EXTRA_TEXT, htmlMessage);
            emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, htmlMessage);
            if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(emailIntent);
            }
        }
    }

    public void copyLink() {
        // Copies the bare poll URL, with the url string resource as the clip label.
        ClipboardUtils.copyToClipboard(context, context.getString(R.string.url), pollUrl);
        Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        trackShare("clipboard");
    }

    public void showShareDialog(final FragmentManager fragmentManager) {
        ShareDialogFragment.newInstance(title, pollUrl).show(fragmentManager, ShareDialogFragment.class.getSimpleName());
    }

    /**
     * Checks membership in the list built in the constructor.
     */
    private boolean isAppAvailable(final FavouredShareableApp favouredShareableApp) {
        return shareableApps.contains(favouredShareableApp);
    }

    private void openEmailInvitation() {
        context.startActivity(EmailInvitationActivity.createIntent(context, poll.getId(), participantKey));
    }

    /**
     * The app's resolve info supplies an explicit component, so the send goes straight to that
     * activity. Gmail and Inbox get the HTML message as text/html. WhatsApp gets
     * share_message_whatsapp formatted with the title, followed by " - " and the URL. Without
     * resolve info, the method logs an error and returns null.
     */
    private Intent buildShareIntent(final FavouredShareableApp favouredShareableApp) {
        final Intent shareIntent;

        if (favouredShareableApp.getResolveInfo() == null) {
            Ln.e("Resolve info must not be null");
            shareIntent = null;
        } else {
            shareIntent = new Intent();
            shareIntent.setComponent(new ComponentName(favouredShareableApp.getResolveInfo().activityInfo.packageName,
                    favouredShareableApp.getResolveInfo().activityInfo.name));
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, plainMessage);

            switch (favouredShareableApp) {
                case GOOGLE_MAIL:
                case GOOGLE_INBOX:
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, htmlMessage);
                    shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, htmlMessage);
                    shareIntent.setType("text/html");
                    break;
                case WHATSAPP: {
                    final String whatsAppMessage = String.format(context.getString(R.string.share_message_whatsapp), title) + " - " + pollUrl;
                    shareIntent.putExtra(Intent.EXTRA_TEXT, whatsAppMessage);
                }
                break;
                default:
                    break;
            }
        }

        return shareIntent;
    }

    /**
     * Lists every activity that accepts a plain-text send, maps each one through fromResolveInfo,
     * and keeps the results that are not null.
     */
    private List<FavouredShareableApp> queryShareableApps() {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, plainMessage);

        final List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareIntent, 0);
        final List<FavouredShareableApp> favouredShareableApps = new ArrayList<>(FavouredShareableApp.values().length);

        for (ResolveInfo resInfo : resInfos) {
            final FavouredShareableApp shareableApp = FavouredShareableApp.fromResolveInfo(resInfo);
            if (shareableApp != null) {
                favouredShareableApps.add(shareableApp);
            }
        }

        return favouredShareableApps;
    }

    private void trackShare(final String value) {
        Analytics.getInstance().track(new SharePollEvent(poll, value))
                .to(AnalyticsProvider.FIREBASE)
                .screenType(participantKey)
                .screenName(sessionInfo).send();
    }

    /**
     * The tracked value is the app's user-visible label. Nothing is tracked when the resolve info
     * is null.
     */
    private void trackAppShare(final FavouredShareableApp favouredShareableApp) {
        if (favouredShareableApp.getResolveInfo() != null) {
            trackShare(favouredShareableApp.getResolveInfo().loadLabel(context.getPackageManager()).toString());
        }
    }
}
