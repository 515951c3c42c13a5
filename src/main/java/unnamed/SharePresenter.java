package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Invitee;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.model.FavouredShareableApp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One static instance is kept so a recreated view can rebind through attach without querying the
 * PackageManager again. Share items are built once, in the constructor.
 */
public class SharePresenter implements SharePollContract.SharePresenterContract {

    private static SharePresenter instance;
    private Poll poll;
    private SharePollContract.ShareView view;
    private List<ResolveInfo> shareApps = new ArrayList<>();
    private List<ShareItem> items = new ArrayList<>();
    private ThemeBackground tracker;
    private ScreenType sender;
    private ScreenName reporter;


    /**
     * Non-public constructor.
     *
     * @param context Application context, to access PackageManager and build list of items.
     * @param view    View object to interact with, this Presenter manages.
     */
    private SharePresenter(Context context, SharePollContract.ShareView view, Poll poll,
                           ThemeBackground tracker, ScreenType sender, ScreenName reporter) {
        // start and onItemSelected dereference the poll without checks, so a null poll is rejected
        // up front.
        if (poll == null) {
            throw new IllegalArgumentException();
        }
        this.tracker = tracker;
        this.sender = sender;
        this.reporter = reporter;
        this.poll = poll;

        // The view is bound before the share targets are loaded. attachView also registers this
        // presenter on the view.
        attachView(view);

        final PackageManager pm = context.getPackageManager();
        loadShareTargets(context, pm);
    }

    /**
     * Creates an instance of the Presenter.
     *
     * @param context Application context, for PackageManager.
     * @param view    View object to interact with, configure.
     * @return New SharePresenter to control the view.
     */
    public static SharePresenter create(Context context, SharePollContract.ShareView view, Poll poll,
                                        ThemeBackground tracker, ScreenType sender, ScreenName reporter) {
        // Replaces any earlier instance. attach returns the one created last.
        instance = new SharePresenter(context, view, poll, tracker, sender, reporter);
        return instance;
    }

    /**
     * Retrieves the existing instance of SharePresenter, rebinds to given view.
     *
     * @param view View to bind the Presenter to.
     * @return SharePresenter singleton instance.
     * @throws IllegalStateException Thrown, when called before creating a Presenter.
     */
    public static SharePresenter attach(SharePollContract.ShareView view) throws IllegalStateException {
        // Calling attach before create throws rather than returning a presenter with no poll.
        if (instance == null) {
            throw new IllegalStateException("No presenter set");
        }
        instance.attachView(view);
        return instance;
    }

    @Override
    public void start() {
        // The callback comes from the view attached at this moment. onBackClicked unsubscribes
        // whatever callback the view attached at that later time returns.
        tracker.subscribePoll(poll, view.getTracker());
        tracker.loadPollTheme(poll);

        List<Option> finalOptions = new ArrayList<>();
        for (Option option : poll.getOptions()) {
            if (option.isFinal) {
                finalOptions.add(option);
            }
        }

        // Branch order matters. No final option shows the initiator's name. A text poll always
        // uses the list form, even with a single final option. Other polls show one option alone
        // and several as a list.
        if (finalOptions.size() == 0) {
            view.showTitle(poll.getInitiator().name);
        } else if (poll.isTextPoll()) {
            view.showFinalOptions(finalOptions);
        } else if (finalOptions.size() == 1) {
            view.showOption(finalOptions.get(0));
        } else {
            view.showMultipleOptions(finalOptions);
        }

        view.showError(poll.getTitle());
    }


    @Override
    public void onBackClicked() {
        tracker.unsubscribe(view.getTracker());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ShareItem getItem(int position) {
        // Positions outside 0 to getItemCount() - 1 throw IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public void onItemSelected(int position) {
        ShareItem item = items.get(position);
        // A new random token is created for every selection, so sharing twice to the same target
        // yields two tokens. COPY_LINK does not use it.
        String token = UUID.randomUUID().toString();

        List<Option> finalOptions = new ArrayList<>();
        for (Option option : poll.getOptions()) {
            if (option.isFinal) {
                finalOptions.add(option);
            }
        }

        List<String> emails = new ArrayList<>();
        // A null or empty invitee list gives an empty array. Null or empty addresses are skipped.
        if (poll.getInvitees() != null && poll.getInvitees().size() > 0) {
            for (Invitee invitee : poll.getInvitees()) {
                if (invitee.emailAddress != null && invitee.emailAddress.length() > 0) {
                    emails.add(invitee.emailAddress);
                }
            }
        }

        switch (item.getType()) {
            case APP:
                view.showShareIntent(item.getIntent(), token);
                break;
            case EMAIL:
                view.showEmailShare(token, finalOptions, emails.toArray(new String[emails.size()]),
                        poll.getTitle(), poll.getId(), poll.isHidden());
                break;
            case MORE:
                view.showInvite(token, finalOptions, poll.getTitle(), poll.getId());
                break;
            case COPY_LINK:
                view.copyLink(poll.getId());
                break;
            default:
                break;
        }

        // The analytics event is sent for every selection after the view call, whichever branch
        // ran.
        Analytics.getInstance().track(new ShareResultEvent(poll, item.getLabel(), sender, reporter))
                .to(AnalyticsProvider.FIREBASE)
                .send();
    }


    /**
     * Updates internal references to given View object.
     *
     * @param view New reference to the View this Controller manages.
     */
    private void attachView(SharePollContract.ShareView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * Queries activities available to handle share intents.
     *
     * @param context Application context.
     * @param pm      Application's PackageManager.
     */
    private void loadShareTargets(Context context, PackageManager pm) {

        // Only activities that accept ACTION_SEND with image/png become share targets. Their order
        // in the list is the order used for matching favoured apps.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareApps = pm.queryIntentActivities(shareIntent, 0);
        buildItems(context, pm);
    }

    /**
     * Builds special target list: Email, Copy URL, Other's, Favoured external Apps.
     *
     * @param context Application context, to load strings and localized icons, etc.
     * @param pm      Application's PackageManager object.
     */
    private void buildItems(Context context, PackageManager pm) {
        // Favoured apps come first, in this fixed order, and only when they were found among the
        // share targets. The three built-in items always follow. For example, with two favoured
        // apps found the list has 5 items.
        ResolveInfo whatsApp = findResolveInfo(FavouredShareableApp.WHATSAPP);
        ResolveInfo messenger = findResolveInfo(FavouredShareableApp.FACEBOOK_MESSENGER);
        ResolveInfo hangouts = findResolveInfo(FavouredShareableApp.GOOGLE_HANGOUTS);
        ResolveInfo allo = findResolveInfo(FavouredShareableApp.GOOGLE_ALLO);

        // Add known Apps in custom order.
        if (whatsApp != null) {
            items.add(new ShareItem(whatsApp.loadLabel(pm).toString(),
                    whatsApp.loadIcon(pm),
                    buildShareIntent(whatsApp)));
        }
        if (messenger != null) {
            items.add(new ShareItem(messenger.loadLabel(pm).toString(),
                    messenger.loadIcon(pm),
                    buildShareIntent(messenger)));
        }
        if (hangouts != null) {
            items.add(new ShareItem(hangouts.loadLabel(pm).toString(),
                    hangouts.loadIcon(pm),
                    buildShareIntent(hangouts)));
        }
        if (allo != null) {
            items.add(new ShareItem(allo.loadLabel(pm).toString(),
                    allo.loadIcon(pm),
                    buildShareIntent(allo)));
        }

        // Email, Link And More
        items.add(new ShareItem(context.getString(R.string.email),
                ContextCompat.getDrawable(context, R.drawable.ic_email_black_48dp),
                null, ShareType.EMAIL,
                ContextCompat.getColor(context, R.color.primaryColor)));
        items.add(new ShareItem(context.getString(R.string.copy_link),
                ContextCompat.getDrawable(context, R.drawable.ic_content_copy_48dp),
                null, ShareType.COPY_LINK,
                ContextCompat.getColor(context, R.color.primaryColor)));
        items.add(new ShareItem(context.getString(R.string.more_options),
                ContextCompat.getDrawable(context, R.drawable.ic_dots_horizontal_black_48dp),
                null, ShareType.MORE,
                ContextCompat.getColor(context, R.color.primaryColor)));
    }

    /**
     * Creates and returns a share intent, to work with given Activity (via ResolveInfo).
     *
     * @param resolveInfo {@link ResolveInfo} of the app, the intent shall be built for.
     * @return {@link Intent} to launch the given app with a set of share data.
     */
    private Intent buildShareIntent(ResolveInfo resolveInfo) {
        Intent shareIntent = new Intent();
        // The explicit component sends the intent straight to that activity, with no chooser.
        shareIntent.setComponent(new ComponentName(
                resolveInfo.activityInfo.packageName,
                resolveInfo.activityInfo.name));

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/png");

        return shareIntent;
    }

    /**
     * Runs a linear search for given favoured shareable app via iteration.
     *
     * @param fsa Favoured Shareable app enum, defining package name. of the app.
     * @return Null, or the app's {@link ResolveInfo}.
     */
    private ResolveInfo findResolveInfo(FavouredShareableApp fsa) {
        for (ResolveInfo info : shareApps) {
            // Matches when the favoured app's package name contains the resolved package name. The
            // first match in query order is returned.
            if (fsa.getPackageName().contains(info.activityInfo.packageName)) {
                return info;
            }
        }
        return null;
    }

    public enum ShareType {
        APP, EMAIL, COPY_LINK, MORE
    }

    public static class ShareItem {
        private String label;
        private Drawable icon;
        private Intent intent;
        private final ShareType type;
        private Integer tint;

        /**
         * App entries are always of type APP and have no tint. Built-in entries supply type and
         * tint explicitly.
         */
        ShareItem(String label, Drawable icon, Intent intent) {
            this(label, icon, intent, ShareType.APP, null);
        }

        ShareItem(String label, Drawable icon, Intent intent, ShareType type, Integer tint) {
            this.label = label;
            this.icon = icon;
            this.intent = intent;
            this.type = type;
            this.tint = tint;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getLabel() {
            return label;
        }

        public Intent getIntent() {
            return intent;
        }

        public ShareType getType() {
            return type;
        }

        public Integer getTint() {
            return tint;
        }
    }
}
