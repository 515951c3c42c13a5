/*
 * Hosts the dashboard screen. It stacks drawer fragments in one container, drives the floating
 * action menu for creating text or date polls and reusing polls, and reacts to bus events about
 * deletions, pushes, connectivity and errors. onCreate picks the first screen from saved state and
 * launch extras (settings, shortcut, wizard event or clipboard flag), registers five event
 * handlers, and starts sign-in, push-token registration, analytics and an update check. onResume
 * resets the push counter, updates the reuse button and refreshes the user at most once per
 * REFRESH_INTERVAL_MS. The fabShown flag tracks whether the fab menu should be visible, and back
 * presses walk the fragment stack in closeDrawerIfOpen.
 */
package com.zenvonia.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.activities.wizard.CreatePollActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.broadcasts.ConnectivityReceiver;
import com.zenvonia.fragments.about.AboutFragment;
import com.zenvonia.fragments.dashboard.DashboardFragment;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.fragments.dialog.bottomsheet.ShareResultsBottomSheet;
import com.zenvonia.gcm.RegistrationIntentService;
import com.zenvonia.helper.ToolbarMainHelper;
import com.zenvonia.model.PollWizardSession;
import com.zenvonia.model.events.ConnectivityChangeEvent;
import com.zenvonia.model.events.DeletePollEvent;
import com.zenvonia.model.events.SimpleErrorEvent;
import com.zenvonia.model.events.push.CommentedEvent;
import com.zenvonia.model.events.push.EditedEvent;
import com.zenvonia.model.events.push.ParticipatedEvent;
import com.zenvonia.models.enums.PollType;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import roboguice.util.Ln;

import unnamed.SharePresenter;
import unnamed.PollManager;
import unnamed.UserRequestManager;
import unnamed.UserManager;
import unnamed.PollsChangedEvent;
import unnamed.NetworkUtils;
import unnamed.ErrorHandler;
import unnamed.FontHelper;
import unnamed.SessionManager;
import unnamed.SnackbarHelper;
import unnamed.HintType;
import unnamed.HintCondition;
import unnamed.HintManager;
import de.greenrobot.event.EventBus;
import android.support.v4.app.FragmentManager;
import unnamed.ResultCallback2;
import unnamed.DoodleApi;
import unnamed.ActionCallback;
import unnamed.ApiError;
import unnamed.FeedbackFragment;
import unnamed.WizardEvent;
import unnamed.CopiedLinkHandler;
import unnamed.PrefsHelper;
import unnamed.PollShortcuts;
import unnamed.UpdateStatusManager;
import unnamed.UpdateChecker;
import unnamed.GoogleSignInHelper;
import unnamed.AnalyticsProvider;
import unnamed.Analytics;
import unnamed.EventTracker;
import unnamed.EventProperties;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.PollCreateListener;
import android.support.design.widget.Snackbar;

/**
 * Dashboard host. Fragments go into R.id.container through getSupportFragmentManager(), with the toolbar
 * title used as each back stack name. Every handler or bus registration made in onCreate is undone
 * in onDestroy.
 */
public class MainActivity extends MainNavigationDrawerActivity implements
        AboutFragment.LinkListener, PollCreateListener {

    /**
     * Minimum gap between user refreshes triggered from onResume, measured against
     * lastRefreshTime.
     */
    private static final long REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    @Bind(R.id.fm_create_poll)
    protected FloatingActionsMenu mFloatingActionMenu;

    @Bind(R.id.vi_db_block_ui)
    protected View mUiBlock;

    @Bind(R.id.rl_db_fab_wrapper)
    protected View mFabWrapper;

    @Bind(R.id.fab_reuse_poll)
    protected FloatingActionButton mReusePoll;

    @Bind(R.id.fb_create_text_poll)
    protected View mFabCreateTextButton;

    @Bind(R.id.fb_create_date_poll)
    protected View mFabCreateDateButton;

    private ToolbarMainHelper toolbarHelper;
    /**
     * Set true at the end of onCreate and false in onDestroy. Because it is static, all instances
     * share it, and updateReusePollVisibility does nothing while it is false.
     */
    public static boolean isActive = false;

    /**
     * Epoch millis stamped by refreshUser. The initial 0 makes the first onResume always refresh.
     */
    private long lastRefreshTime = 0;

    /**
     * Each handler is a separate object so that it can be registered on its own, on the bus and at
     * the priority chosen in onCreate, and removed again in onDestroy.
     */
    private DeletePollHandler deletePollHandler = new DeletePollHandler();
    private PollEventHandler pollEventHandler = new PollEventHandler();
    private PushCounterHandler pushCounterHandler = new PushCounterHandler();
    private ConnectivityHandler connectivityHandler = new ConnectivityHandler();
    private ErrorEventHandler errorHandler = new ErrorEventHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sign-in through the helper starts on every creation, recreation included. onDestroy
        // pairs onActivityResumed with onActivityPaused rather than using onPause.
        GoogleSignInHelper.getInstance().signIn(this, false);
        GoogleSignInHelper.getInstance().onActivityResumed(this);

        registerPushTokenIfNeeded();
        toolbarHelper = new ToolbarMainHelper(this);

        // Set only from the extra.load.clipboard extra on a fresh start. showCopiedLinkDialog
        // later uses it to decide whether a copied link is handled.
        boolean isClipboardLinkInPreferences = false;
        // On a fresh start the dashboard is always added first, so any settings screen, shortcut
        // wizard or poll wizard launched below opens on top of it.
        if (savedInstanceState == null) {
            showFragment(DashboardFragment.newInstance(), DrawerItem.DASHBOARD);
            toolbarHelper.setTitle(getString(DrawerItem.DASHBOARD.getTitleRes()));
            Bundle args = getIntent().getExtras();
            // The settings flag takes precedence over all other extras. It uses request code 718,
            // so onActivityResult can route the drawer item chosen there back through
            // onMenuItemSelected.
            if (getIntent() != null && getIntent().getBooleanExtra("extra.start.settings", false)) {
                startActivityForResult(new Intent(this, SettingsActivity.class), 718);
            } else if (args != null) {
                String title = null;
                if (args.containsKey("extra.poll.title")) {
                    title = args.getString("extra.poll.title");
                }

                // Only one of shortcut, wizard event or clipboard flag is honoured, checked in
                // that order, and the title extra applies to shortcuts only. Example: a
                // NEW_TEXT_POLL shortcut with title "Lunch" passes "Lunch" into the text-poll
                // wizard intent.
                if (args.containsKey("extra.shortcut")) {
                    PollShortcuts.PollShortcutType shortcut = (PollShortcuts.PollShortcutType) args.get("extra.shortcut");
                    switch (shortcut) {
                        case NEW_DATE_POLL:
                            createPollWithTitle(PollType.DATE, title);
                            break;
                        case NEW_TEXT_POLL:
                            createPollWithTitle(PollType.TEXT, title);
                            break;
                    }
                } else if (args.containsKey("extra.firebase.wizard.event")) {
                    WizardEvent.PollSettings wizardEvent = (WizardEvent.PollSettings) args.getSerializable("extra.firebase.wizard.event");
                    startPollWizard(CreatePollActivity.createIntentFromOptions(this, wizardEvent));
                } else if (args.containsKey("extra.load.clipboard")) {
                    isClipboardLinkInPreferences = args.getBoolean("extra.load.clipboard", false);
                    // Removed so that a later read of this same intent does not start the
                    // clipboard flow again.
                    getIntent().removeExtra("extra.load.clipboard");
                }
            }
        } else {
            // On recreation the framework restores the fragments, so only the fab is re-shown. It
            // is shown only when at most one back stack entry exists, which showFragment keeps
            // true exactly while the dashboard is on top. fabShown starts false on the new
            // instance, so animateFabIn proceeds.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                animateFabIn();
            }
        }

        // On Lollipop and later the layout extends under a fully transparent status bar. The
        // translucent-status flag must be cleared for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE     | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.argb(0x00, 0x00, 0x00, 0x00));

        }

        // Needs the bound views; mUiBlock may be null here, and setupFabs checks for that.
        setupFabs();

        // Delete events use DeletePollEvent.PRIO_MAIN, while the push-driven poll handler and the
        // error handler share priority 30. The connectivity and push-counter handlers go on
        // separate buses.
        EventBus.getDefault().register(deletePollHandler, DeletePollEvent.PRIO_MAIN);
        EventBus.getDefault().register(pollEventHandler, 30);
        EventBus.getDefault().register(errorHandler, 30);

        connectivityHandler.register();

        PollManager.getInstance().getEventBus().register(pushCounterHandler);

        initAnalytics();
        UpdateStatusManager.getInstance().checkUpdate(false, UpdateChecker.UpdateSource.REMOTE, null);

        // The update dialog is attempted first. Its boolean result is passed on so that a copied
        // link is handled only when no update dialog was shown.
        showCopiedLinkDialog(UpdateStatusManager.getInstance().showUpdateDialog(this, UpdateChecker.UpdateLevel.WARNING), isClipboardLinkInPreferences);

        // Set last. Until this point updateReusePollVisibility does nothing, but the runnable
        // posted by animateFabIn runs 500 ms later, after the flag is true.
        isActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the outcome is only logged.
        resetPushCounter();
        updateReusePollVisibility();

        // Example: after a refresh at time t, a resume before t + 60000 ms skips the refresh, and
        // a resume after that refreshes again and moves t.
        if (lastRefreshTime + REFRESH_INTERVAL_MS < DateTime.now().getMillis()) {
            refreshUser();
        }

        trackDashboardView();

        // Shown only while the user has no polls, at most one back stack entry exists, and
        // mFloatingActionMenu.isExpanded() is false.
        HintManager.getInstance().showHint(this, HintType.DASHBOARD_GET_STARTED, findViewById(R.id.fab_expand_menu_button), false,
                new HintCondition() {
                    @Override
                    public boolean invert(boolean result) {
                        return super.invert(result) && PollManager.getInstance().getPollCount() == 0;
                    }

                    @Override
                    public boolean canShow(Activity activity, boolean result) {
                        return super.canShow(activity, result) &&
                                getSupportFragmentManager().getBackStackEntryCount() <= 1 &&
                                !mFloatingActionMenu.isExpanded();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the onActivityResumed call made in onCreate.
        GoogleSignInHelper.getInstance().onActivityPaused(this);

        EventBus.getDefault().unregister(deletePollHandler);
        EventBus.getDefault().unregister(pollEventHandler);
        EventBus.getDefault().unregister(errorHandler);
        connectivityHandler.unregister();

        PollManager.getInstance().getEventBus().unregister(pushCounterHandler);

        isActive = false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 32 comes from the poll wizard and from the reuse screen; result 33 there shows
        // the draft-saved snackbar. Request 718 comes from the settings screen and must carry the
        // name of a DrawerItem constant in extra.drawer.interaction for valueOf. Any other request
        // code, including 9000 from the Play services dialog, is only logged.
        switch (requestCode) {
            case 32:
                if (resultCode == 33) {
                    SnackbarHelper.showMessageAbove(findViewById(R.id.container), this, getString(R.string.draft_saved), Snackbar.LENGTH_SHORT, mFabWrapper);
                }
                break;
            case 718:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    onMenuItemSelected(DrawerItem.valueOf(data.getStringExtra("extra.drawer.interaction")));
                }
                break;
            default:
                Ln.e(resultCode);
                break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The menu is collapsed without animation whenever state is saved. The toolbar title is
        // stored here and reapplied in onRestoreInstanceState, because the recreation path in
        // onCreate does not set it.
        if (mFloatingActionMenu.isExpanded()) {
            mFloatingActionMenu.collapseImmediately();
        }
        outState.putString("current.toolbar.title", toolbarHelper.getTitle());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Falls back to an empty title when the key is missing.
        String title = savedInstanceState.getString("current.toolbar.title", "");
        toolbarHelper.setTitle(title);
    }

    @Override
    public void onMenuItemSelected(DrawerItem item) {
        // The get-started hint is anchored to the fab, and showFragment hides the fab for every
        // item except the dashboard, so choosing any other item dismisses the hint.
        if (!item.equals(DrawerItem.DASHBOARD)) {
            HintManager.getInstance().dismiss(HintType.DASHBOARD_GET_STARTED);
        }

        switch (item) {
            case DASHBOARD:
                showFragment(DashboardFragment.newInstance(), item);
                break;
            case ABOUT:
                showFragment(new AboutFragment(), item);
                break;
            // Settings opens as an activity with request 718, not as a fragment, and its result
            // may select another drawer item.
            case SETTINGS:
                startActivityForResult(new Intent(this, SettingsActivity.class), 718);
                break;
            case FEEDBACK:
                showFragment(new FeedbackFragment(), item);
                break;
            case LOGOUT:
                confirmLogout();
                break;
            default:
                // An unhandled drawer item is reported to Crashlytics instead of being thrown.
                Crashlytics.logException(new RuntimeException("Unknown interaction: " + item + "!"));
                break;
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Looks the menu up by id instead of using mFloatingActionMenu, and collapses it only if
        // it is found.
        FloatingActionsMenu fam = (FloatingActionsMenu) findViewById(R.id.fm_create_poll);
        if (fam != null) {
            fam.collapse();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getDrawerLayoutId() {
        return R.id.dl_main;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onMenuItemSelected(PollCreateAction item) {
        // Both poll types go through the wizard with request 32. Reuse opens ReusePollActivity
        // with the same request code, so a draft-saved result from either reaches the same
        // onActivityResult branch. Other actions are ignored.
        switch (item) {
            case CREATE_DATE_POLL:
                createPoll(PollType.DATE);
                break;
            case CREATE_TEXT_POLL:
                createPoll(PollType.TEXT);
                break;
            case REUSE_POLL:
                Intent intent = new Intent(this, ReusePollActivity.class);
                intent.putExtra("extra.caller", ReusePollActivity.Caller.DASHBOARD_FAB);
                startActivityForResult(intent, 32);
                break;
            case REFRESH_USER:
                refreshUser();
                break;
        }
    }

    @Override
    public void onPollReceived(Poll poll) {
        // Connects a share presenter to a fresh bottom sheet for the received poll before showing
        // it, using the inherited headerImageLoader.
        ShareResultsBottomSheet bottomSheet = ShareResultsBottomSheet.newInstance();
        SharePresenter.create(this, bottomSheet, poll, headerImageLoader, ScreenType.DASHBOARD, ScreenName.DASHBOARD);
        bottomSheet.show(getSupportFragmentManager(), ShareResultsBottomSheet.TAG);
    }

    @Override
    public void openLicenses() {
        startActivity(new Intent(this, LicensesActivity.class));
    }

    @Override
    public void openPrivacyPolicy() {
        Intent startIntent = new Intent(this, LegalDetailsActivity.class);
        startIntent.putExtra("extra.title", getString(R.string.privacy_policy));
        startIntent.putExtra("extra.url", getString(R.string.url_privacy_policy));
        startActivity(startIntent);
    }

    @Override
    public void openTerms() {
        Intent startIntent = new Intent(this, LegalDetailsActivity.class);
        startIntent.putExtra("extra.title", getString(R.string.terms_and_conditions));
        startIntent.putExtra("extra.url", getString(R.string.url_terms_of_service));
        startActivity(startIntent);
    }

    @Override
    public boolean closeDrawerIfOpen() {
        // Back handling runs in priority order: super closes an open drawer; otherwise an expanded
        // fab menu is collapsed; otherwise one fragment is popped; otherwise the activity
        // finishes. The method returns true whichever branch runs.
        if (!super.closeDrawerIfOpen()) {
            if (mFloatingActionMenu.isExpanded()) {
                mFloatingActionMenu.collapse();
            } else {
                FragmentManager dialogManager = getSupportFragmentManager();
                int backStackEntryCount = dialogManager.getBackStackEntryCount();
                if (backStackEntryCount > 1) {
                    // The entry below the top one becomes visible after the pop, so its name (the
                    // title it was added with) is set first. Example: entries [Dashboard, About]
                    // give a count of 2 and index 0, so the title becomes Dashboard.
                    int backStackEntryId = backStackEntryCount - 2;
                    FragmentManager.BackStackEntry backStackEntry = dialogManager.getBackStackEntryAt(backStackEntryId);
                    toolbarHelper.setTitle(backStackEntry.getName());

                    // The fab is re-shown only if the manager still holds a DashboardFragment;
                    // otherwise the stack is popped without touching the fab.
                    List<Fragment> fragments = dialogManager.getFragments();
                    DashboardFragment dashboardFragment = null;
                    for (Fragment f : fragments) {
                        if (f instanceof DashboardFragment) {
                            dashboardFragment = (DashboardFragment) f;
                            break;
                        }
                    }
                    if (dashboardFragment == null) {
                        backPressedSuper();
                        return true;
                    }

                    animateFabIn();
                    backPressedSuper();
                    return true;
                } else {
                    // At most one entry is left, which is the dashboard or nothing, so back leaves
                    // the activity.
                    finish();
                }
            }
        }
        return true;
    }

    @Override
    public void onPollCreate(String pollTitle, SnackbarHelper.UndoListener undoListener) {
        SnackbarHelper.showUndoAbove(findViewById(R.id.container), this, pollTitle, undoListener, mFabWrapper);
    }

    /**
     * Resource strings are funnelled into onPollCreate, so both paths use the same undo snackbar.
     */
    public void showSnackbarResource(int resourceId, SnackbarHelper.UndoListener undoListener) {
        onPollCreate(getString(resourceId), undoListener);
    }

    @OnClick(R.id.vi_db_block_ui)
    protected void onBlockUiClicked() {
        mFloatingActionMenu.collapse();
    }

    @OnClick(R.id.fb_create_text_poll)
    protected void onCreateTextPollClicked() {
        PollWizardSession.clearDiscardedSession();
        mFloatingActionMenu.collapse();
        onMenuItemSelected(PollCreateAction.CREATE_TEXT_POLL);
    }

    @OnClick(R.id.fb_create_date_poll)
    protected void onCreateDatePollClicked() {
        PollWizardSession.clearDiscardedSession();
        mFloatingActionMenu.collapse();
        onMenuItemSelected(PollCreateAction.CREATE_DATE_POLL);
    }

    @OnClick(R.id.fab_reuse_poll)
    protected void onReusePollClicked() {
        PollWizardSession.clearDiscardedSession();
        mFloatingActionMenu.collapse();
        onMenuItemSelected(PollCreateAction.REUSE_POLL);
    }

    /**
     * Trims the stack to its bottom entry, and also pops that entry when a dashboard is being
     * shown, then adds f on top under the item's title. Example: with [Dashboard, About] and f =
     * Feedback, one pop leaves [Dashboard] and Feedback makes two entries; with f = Dashboard both
     * entries go and the new dashboard is the only one. popBackStack only queues the pops, and
     * they run ahead of the later commit.
     */
    private void showFragment(Fragment f, DrawerItem item) {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            // Counting from the entry count down to 2 pops count - 1 entries, which leaves the
            // first one.
            for (int i = backStackEntryCount; i > 1; i--) {
                getSupportFragmentManager().popBackStack();
            }

            if (f instanceof DashboardFragment) {
                getSupportFragmentManager().popBackStack();
            }
        }

        String lastToolbarTitle = getString(item.getTitleRes());
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(lastToolbarTitle)
                .add(R.id.container, f, lastToolbarTitle)
                .commit();

        toolbarHelper.setTitle(lastToolbarTitle);

        // The fab is shown only for the dashboard. Both animations return at once if fabShown is
        // already in the requested state.
        if (item == DrawerItem.DASHBOARD) {
            animateFabIn();
        } else {
            animateFabOut();
        }
    }

    private void createPoll(PollType pollType) {
        startPollWizard(CreatePollActivity.createIntentForType(this, pollType, null));
    }

    private void createPollWithTitle(PollType pollType, String title) {
        startPollWizard(CreatePollActivity.createIntentForType(this, pollType, title));
    }

    /**
     * Both branches launch with request 32, the code onActivityResult checks for the draft-saved
     * result.
     */
    private void startPollWizard(Intent intent) {
        if (isActivityReady()) {
            startActivityForResult(intent, 32);
        } else {
            startActivityForResult(intent, 32);
        }
    }

    private void registerPushTokenIfNeeded() {
        // Registration starts only while the sent-token preference is false and Play services are
        // available. The check is repeated on every creation until the preference is true.
        boolean sentToken = PrefsHelper.getPrefs(this).getBoolean("com.zenvonia.prefs.gcm.sent.token.to.server", false);
        if (!sentToken) {
            boolean playServicesAvailable = checkPlayServices();
            if (playServicesAvailable) {
                Intent intent = new Intent(this, RegistrationIntentService.class);
                startService(intent);
            }
        }
    }

    private void confirmLogout() {
        // Goes ahead only when showOfflineWarningAnchored returns false.
        if (!NetworkUtils.showOfflineWarningAnchored(this, findViewById(R.id.container), mFabWrapper, null)) {
            // The dialog has no buttons and cannot be cancelled, and it shows progress once its
            // view exists. It stays up until one of the session callbacks below dismisses it.
            final SimpleDialogFragment dialog = SimpleDialogFragment.builder(this)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setTitleRes(R.string.logout)
                    .setPositiveHidden(true)
                    .setNegativeHidden(true)
                    .create();

            // Retained so the same dialog instance survives recreation while the request runs.
            dialog.setRetainInstance(true);
            dialog.setCallback(new SimpleDialogFragment.Callback() {
                @Override
                public void onViewCreated(View dialogView, Bundle savedInstanceState) {
                    dialog.showProgress(true);
                }
            });

            dialog.show(getSupportFragmentManager(), "dialog.logout");

            SessionManager.signIn(this, ScreenType.DASHBOARD, ScreenName.DASHBOARD, new SessionManager.LoginCallback() {
                @Override
                public boolean handleSuccess() {
                    // Both callbacks skip the dismiss when the activity is finishing.
                    // dismissAllowingStateLoss lets the dismiss happen even after state has been
                    // saved. handleSuccess returns false and handleError returns true.
                    if (!isFinishing()) {
                        dialog.dismissAllowingStateLoss();
                    }
                    return false;
                }

                @Override
                public boolean handleError(ApiError error) {
                    if (!isFinishing()) {
                        dialog.dismissAllowingStateLoss();
                        ErrorHandler errorHandler = new ErrorHandler(error);
                        errorHandler.getFirstError().showMessageAsSnackbar(MainActivity.this, false);
                    }
                    return true;
                }
            });
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false. A resolvable result also shows the Play
        // services error dialog with request code 9000, and the failure is logged and reported to
        // Crashlytics.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 9000).show();
            }
            Ln.i("This device does not support " + "PLAY SERVICES.");
            Crashlytics.log("resultCode: " + result);
            Crashlytics.logException(new UnsupportedOperationException("Play services not found"));
            return false;
        }
        return true;
    }

    private void setupFabs() {
        // The expand and collapse listener is installed only when the overlay exists. On expand
        // the overlay becomes visible and fades from 0.4 to 1.0 alpha over 150 ms; on collapse it
        // fades back to 0.4 and turns INVISIBLE when that fade ends.
        if (mUiBlock != null) {
            mFloatingActionMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {

                @Override
                public void onMenuExpanded() {
                    mUiBlock.setVisibility(View.VISIBLE);
                    AlphaAnimation anim = new AlphaAnimation(0.4f, 1.0f);
                    anim.setDuration(150);
                    mUiBlock.startAnimation(anim);
                }

                @Override
                public void onMenuCollapsed() {
                    // Resets the view's own alpha so that only the animation's alpha range shows.
                    mUiBlock.setAlpha(1.0f);
                    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.4f);
                    anim.setDuration(150);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mUiBlock.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mUiBlock.startAnimation(anim);
                }
            });
        }

        // The labels are read from each button's R.id.fab_label tag. A missing tag or a
        // non-TextView tag throws, which skips the labels after it, since one try covers all
        // three, and the failure is only logged.
        try {
            ((TextView)mFabCreateTextButton.getTag(R.id.fab_label)).setTypeface(FontHelper.getTypeface(this, FontHelper.FontStyle.REGULAR));
            ((TextView)mFabCreateDateButton.getTag(R.id.fab_label)).setTypeface(FontHelper.getTypeface(this, FontHelper.FontStyle.REGULAR));
            ((TextView)mReusePoll.getTag(R.id.fab_label)).setTypeface(FontHelper.getTypeface(this, FontHelper.FontStyle.REGULAR));
        } catch (Exception e) {
            Ln.v(e);
            Ln.e("Error setting FontFace on FAB TextView");
        }
    }


    /**
     * True while the menu is meant to be visible. animateFabIn and animateFabOut change it
     * immediately, so a repeated call in the same direction does nothing.
     */
    private boolean fabShown = false;
    private void animateFabIn() {
        if (!fabShown) {
            fabShown = true;
            // The scale-in starts 500 ms later and checks fabShown again, so an animateFabOut in
            // between cancels it. It also updates the reuse button first. The pivot is 34 dp in
            // from the bottom-right corner; for example, density 2 and a 300 px wide menu give
            // pivotX 232.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fabShown) {
                        updateReusePollVisibility();
                        mFloatingActionMenu.setVisibility(View.VISIBLE);
                        float density = getResources().getDisplayMetrics().density;
                        float pivotX = mFloatingActionMenu.getWidth() - 34 * density;
                        float pivotY = mFloatingActionMenu.getHeight() - 34 * density;
                        ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, pivotX, pivotY);

                        scaleAnimation.setInterpolator(new OvershootInterpolator(2.0f));
                        scaleAnimation.setDuration(250);
                        mFloatingActionMenu.startAnimation(scaleAnimation);
                    }
                }
            }, 500);
        }
    }

    private void animateFabOut() {
        if (fabShown) {
            fabShown = false;
            // Clears any running scale-in, then scales down to 0.2 over 250 ms. The view becomes
            // INVISIBLE only when that animation ends.
            mFloatingActionMenu.clearAnimation();
            float density = getResources().getDisplayMetrics().density;
            float pivotX = mFloatingActionMenu.getWidth() - 34 * density;
            float pivotY = mFloatingActionMenu.getHeight() - 34 * density;
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, pivotX, pivotY);

            scaleAnimation.setInterpolator(new DecelerateInterpolator(2.0f));
            scaleAnimation.setDuration(250);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFloatingActionMenu.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mFloatingActionMenu.startAnimation(scaleAnimation);
        }
    }

    private void resetPushCounter() {
        String accessToken = UserManager.getInstance().getAccessToken();
        // Sent on every resume with whatever token UserManager holds, null included; both outcomes
        // are only logged.
        DoodleApi.getInstance().getUserService().resetPushNotificationCounter(
                this, accessToken, new ResultCallback2<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        Ln.d("Reset PushNotificationCounter: Success");
                    }

                    @Override
                    public void onError(ApiError error) {
                        Ln.e("Reset PushNotificationCounter: Error: %s", error != null ? error.toString() : "-");
                    }
                });
    }

    private void refreshUser() {
        // The timestamp is taken before the request, so a failed request or a missing token still
        // waits out REFRESH_INTERVAL_MS before onResume tries again.
        lastRefreshTime = DateTime.now().getMillis();
        String accessToken = UserManager.getInstance()
                .getAccessToken();
        if (accessToken != null) {
            UserRequestManager.getInstance().fetchUser(accessToken, new UserRequestManager.UserCallback() {
                @Override
                public void onSuccess() {
                    Ln.d("Refresh User Success");
                }

                @Override
                public void onFailure(final ErrorHandler error) {
                    // The failure is moved onto the UI thread before the snackbar with the first
                    // error's message is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            com.zenvonia.model.errors.Error errorModel = error.getFirstError();
                            switch (errorModel.getType()) {
                                default:
                                    SnackbarHelper.showMessageAbove(findViewById(R.id.container),
                                            MainActivity.this, errorModel.getMessage(MainActivity.this, false),
                                            Snackbar.LENGTH_SHORT, mFabWrapper);
                                    break;
                            }
                        }
                    });
                }
            });
        }
    }

    private void trackDashboardView() {
        // Sends the lastOpenedTimestamp user attribute to Firebase on every resume, with null
        // passed as the first argument to set.
        Analytics.getInstance().userAttributes().to(AnalyticsProvider.FIREBASE)
                .set(null, EventProperties.lastOpenedTimestamp).send();
    }

    private void showCopiedLinkDialog(boolean wasShowingUpdateLevel, boolean clipboardLink) {
        // A dialog already present under this tag is re-attached to the link handler first. A new
        // link is handled only when no such dialog is visible, no update dialog was shown and the
        // launch asked for the clipboard. Exceptions and Errors from handleLink are logged and
        // reported, not rethrown.
        SimpleDialogFragment dialog = (SimpleDialogFragment) getSupportFragmentManager()
                .findFragmentByTag("dialog_copied_doodle_link");
        boolean dialogVisible =
                CopiedLinkHandler.getInstance().attachListener(dialog);

        if (!dialogVisible && !wasShowingUpdateLevel && clipboardLink) {
            try {
                CopiedLinkHandler.getInstance().handleLink(this);
            } catch (Exception | Error e) {
                Ln.v(e);
                Crashlytics.logException(e);
            }
        }
    }

    private void initAnalytics() {
        // Identifies the current user to Firebase and Crashlytics once per creation.
        Analytics.getInstance()
                .identify(UserManager.getInstance().getUser())
                .to(AnalyticsProvider.FIREBASE, AnalyticsProvider.CRASHLYTICS)
                .send();
    }

    private void updateReusePollVisibility() {
        if (isActive) {
            if (mReusePoll != null) {
                // Counts the polls from getMyPolls(false), minus those for which isDateText() is
                // true, and shows the reuse button only if any remain. Example: 3 polls with 1
                // date-text poll give 2, so the button is VISIBLE; a single date-text poll gives
                // 0, so it is GONE.
                List<Poll> drafts = PollManager.getInstance().getMyPolls(false);
                int size = drafts.size();
                for (Poll draft : drafts) {
                    if (draft.isDateText()) {
                        size--;
                    }
                }
                mReusePoll.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    public class DeletePollHandler {
        /**
         * createDeleteAction returns the undo listener handed to the snackbar, and its callback
         * reports the outcome. On success the reuse button is recounted; on error the first
         * error's message is shown above the fab wrapper.
         */
        public void onEvent(DeletePollEvent event) {
            SnackbarHelper.UndoListener undoAction = PollManager.getInstance().createDeleteAction(
                    MainActivity.this,
                    event.pollId,
                    event.adminKey,
                    new ActionCallback() {
                        @Override
                        public void onSuccess() {
                            updateReusePollVisibility();
                        }

                        @Override
                        public void onError(ApiError error) {
                            ErrorHandler errorHandler = new ErrorHandler(error);
                            com.zenvonia.model.errors.Error myError = errorHandler.getFirstError();
                            switch (myError.getType()) {
                                default:
                                    SnackbarHelper.showMessageAbove(findViewById(R.id.container),
                                            MainActivity.this, myError.getMessage(MainActivity.this, false),
                                            Snackbar.LENGTH_SHORT, mFabWrapper);
                                    break;
                            }
                        }
                    });

            showSnackbarResource(R.string.your_poll_was_deleted, undoAction);
        }
    }

    public class ErrorEventHandler {
        public void onEventMainThread(SimpleErrorEvent event) {
            // Only POLL errors with subtype DELETED are shown, on the main thread; this handler
            // ignores every other SimpleErrorEvent.
            boolean handle = event.getError().getType() == com.zenvonia.model.errors.Error.Type.POLL &&
                    event.getError().getSubType() == com.zenvonia.model.errors.Error.SubType.DELETED;
            if (handle) {
                event.getError().showMessageAsSnackbar(MainActivity.this, false);
            }
        }
    }

    public class ConnectivityHandler {
        /**
         * Subscribes to the connectivity receiver's own bus, not the default one. Only regaining a
         * connection triggers a poll refresh.
         */
        public void register() {
            ConnectivityReceiver.getEventBus().register(this);
        }

        public void unregister() {
            ConnectivityReceiver.getEventBus().unregister(this);
        }

        public void onEvent(ConnectivityChangeEvent event) {
            if (event.isConnected) {
                PollManager.getInstance().refreshPolls();
            }
        }
    }

    public class PollEventHandler {
        /**
         * Commented, participated and edited push events all end in refreshing the admin copy of
         * that poll by its id.
         */
        public void onEvent(CommentedEvent event) {
            openPoll(event.pushMessage.pollId);
        }

        public void onEvent(ParticipatedEvent event) {
            openPoll(event.pushMessage.pollId);
        }

        public void onEvent(EditedEvent event) {
            openPoll(event.pushMessage.pollId);
        }

        private void openPoll(String pollId) {
            PollManager.getInstance().refreshAdminPoll(MainActivity.this, pollId);
        }
    }

    public class PushCounterHandler {
        /**
         * Registered on PollManager's bus, so every poll change recounts the reuse candidates on
         * the main thread.
         */
        public void onEventMainThread(PollsChangedEvent event) {
            updateReusePollVisibility();
        }
    }
}
