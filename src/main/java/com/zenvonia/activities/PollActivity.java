/*
 * Shows one poll. Its id comes from the intent on first launch or from the saved state after
 * recreation, and the cached poll is taken from PollManager. The activity then sets up the
 * toolbar, the optional header, the drag target and the BasicPollFragment, and fetches a fresh
 * copy. Fetch results, edit results and refresh events all end in refreshViews, which recomputes
 * the current user's participant and pushes poll and participant to the fragment, the toolbar, the
 * header and the theme loader. Menu and header actions call API services and report back through
 * snackbars, toasts or a reload. On landscape tablets chat slides in beside the poll; otherwise it
 * opens in its own activity.
 */
package com.zenvonia.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.AppApplication;
import com.zenvonia.activities.wizard.EditPollActivity;
import com.zenvonia.activities.wizard.EmailInvitationActivity;
import com.zenvonia.adapters.options.viewholders.BaseOptionViewHolder;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.fragments.chat.ChatFragment;
import com.zenvonia.fragments.dialog.FeedbackDialogFragment;
import com.zenvonia.fragments.dialog.RateAppDialogFragment;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.fragments.dialog.bottomsheet.ClosePollBottomSheet;
import com.zenvonia.fragments.dialog.bottomsheet.ShareResultsBottomSheet;
import com.zenvonia.fragments.poll.BasicPollFragment;
import com.zenvonia.helper.ToolbarPollHelper;
import com.zenvonia.helper.poll.PollHeaderHelper;
import com.zenvonia.model.events.DeletePollEvent;
import com.zenvonia.model.events.SimpleErrorEvent;
import com.zenvonia.model.events.UnappliedPreferencesEvent;
import com.zenvonia.models.events.AskRateDialogEvent;
import com.zenvonia.models.events.PollRefreshedEvent;

import java.util.ArrayList;
import java.util.Random;

import roboguice.util.Ln;

import unnamed.ActionCallback;
import unnamed.ActivityComponent;
import unnamed.AlertDialogFragment;
import unnamed.AnalyticsProvider;
import unnamed.Analytics;
import unnamed.AnimationHelper;
import unnamed.ApiError;
import unnamed.BaseActivity;
import unnamed.DoodleApi;
import unnamed.ErrorHandler;
import unnamed.EmailValidator;
import de.greenrobot.event.EventBus;
import unnamed.PollAds;
import unnamed.PollClosePresenter;
import unnamed.PollHeaderView;
import unnamed.PollManager;
import unnamed.PollShortcuts;
import unnamed.PollUtils;
import unnamed.PrefsHelper;
import unnamed.RateAppHelper;
import unnamed.RecentInvitees;
import unnamed.ReopenPollEvent;
import unnamed.RemoveParticipationEvent;
import unnamed.ResultCallback2;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.SharePollContract;
import unnamed.SharePresenter;
import unnamed.ShareHelper;
import unnamed.SnackbarHelper;
import unnamed.ThemeBackground;
import unnamed.ThemeModule;
import unnamed.UserAttribute;
import unnamed.UserManager;
import android.support.design.widget.Snackbar;

/**
 * Acts as its own share-results listener, so getPollListener returns this activity and a received
 * poll opens the share sheet. It also serves the header callbacks, navigator and header actions to
 * code that holds it as a PollHeaderView.
 */
public class PollActivity extends BaseActivity implements SharePollContract.PollListener, PollHeaderView {

    /**
     * Records where the screen was opened from. createIntentWithDialog stores the lowercased name,
     * so SHORTCUT travels as "shortcut".
     */
    public enum PollSource {
        COPY_LINK_DIALOG, DASHBOARD, DEEPLINK, NOTIFICATION, SHORTCUT, WIZARD
    }

    /**
     * Added below the app bar height to place the pull-to-refresh spinner.
     */
    @BindDimen(R.dimen.keyline_horizontal_3)
    protected int mKeyline3;

    /**
     * The poll wrapper and the chat container are bound as optional views and may be null.
     * onChatButtonClicked then opens ChatActivity instead of animating.
     */
    @Bind(R.id.poll_wrapper)
    protected ViewGroup mPollWrapper;

    @Bind(R.id.srl_po_refresh)
    protected SwipeRefreshLayout mRefresher;

    @Bind(R.id.container_chat)
    protected FrameLayout mContainerChat;

    @Bind(R.id.iv_po_background)
    protected ImageView backgroundView;

    @Bind(R.id.v_po_color_overlay)
    protected View colorOverlay;

    /**
     * The drag overlay, white background and person image are shown and animated only by
     * DragDropListener while text is dragged over the screen.
     */
    @Bind(R.id.iv_dd_overlay)
    protected View mDragnDropOverlay;

    @Bind(R.id.vi_dd_white_bg)
    protected View mDragnDropWhiteBg;

    @Bind(R.id.iv_dd_person)
    protected ImageView mDragnDropPerson;

    /**
     * On first creation this is a new fragment; after recreation it is the one the fragment
     * manager kept under BasicPollFragment.TAG.
     */
    private BasicPollFragment pollFragment;

    private ToolbarPollHelper toolbarHelper;

    /**
     * Created only in two-pane mode. Its null check picks the theme branch in onStyleReady and
     * decides whether refreshViews rebinds the header and sets up chat.
     */
    private PollHeaderHelper headerHelper;

    /**
     * Holds the running chat slide, so a new toggle can cancel it before starting the next.
     */
    private AnimatorSet chatAnimator;

    private ActivityComponent appComponent;

    /**
     * Replaced after each successful fetch, edit result and matching refresh event. onCreate
     * finishes the activity when it cannot be found in the cache.
     */
    Poll poll;

    /**
     * The current user's entry in the poll, or null when they are not a participant. It is
     * recomputed in setupPollViews and refreshViews, and removeMeFromPoll refuses to run while it
     * is null.
     */
    private volatile Participant participant;
    /**
     * Set while a fetch is in flight so fetchPoll starts at most one request. Both fetch callbacks
     * clear it.
     */
    private boolean loading = false;
    /**
     * Set once in setupPollViews and never cleared. It stays true for this instance on landscape
     * tablets.
     */
    private boolean twoPane = false;
    /**
     * Flipped in the animators' start callbacks, not in the click handler.
     */
    private boolean chatOpen = false;
    /**
     * Set in onPause so the next onResume refetches. The first resume after onCreate skips this,
     * since onCreate already fetched.
     */
    private boolean needsReload = false;

    /**
     * Returned to callers of getPollNavigator.
     */
    public RecentInvitees pollDisplay;

    /**
     * Delivers theme styles to pollStateListener between onStart and onStop; refreshViews asks it
     * to reload the poll's theme.
     */
    public ThemeBackground pollLoader;

    /**
     * Each listener is created once per activity, so the same object is passed to register and to
     * unregister.
     */
    private DeletePollListener deleteListener = new DeletePollListener();
    private PollRefreshListener refreshListener = new PollRefreshListener();
    private RateDialogEventListener rateListener = new RateDialogEventListener();
    private ThemeBackground.ThemeCallback pollStateListener = new PollStateListener(this);
    private PreferencesChangeListener preferencesListener = new PreferencesChangeListener();
    private RateAppDialogFragment.Listener rateAppListener = new RateAppListener();
    private PollHeaderHelper.HeaderCallbacks headerListener = new HeaderClickListener();

    /**
     * Convenience method to create the intent for the poll screen.
     *
     * @param context
     *            The context to start the activity from.
     * @param pollId
     *            The id of the poll to show.
     * @param source
     *            Where the poll was opened from.
     * @return The intent for viewing the poll.
     */
    public static Intent createIntent(Context context, String pollId, PollSource source) {
        return createIntentWithDialog(context, pollId, source, false);
    }

    /**
     * Same as createIntent, plus showDialog: when true, onCreate shows the poll-created dialog on
     * first launch. source must be non-null, because its name is read.
     */
    public static Intent createIntentWithDialog(Context context, String pollId, PollSource source,
            boolean showDialog) {
        Intent intent = new Intent(context, PollActivity.class);
        intent.putExtra("extra.show.poll.created.dialog", showDialog);
        intent.putExtra("extra.poll.source", source.name().toLowerCase());
        intent.putExtra("extra.poll.id", pollId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);
        // Binding comes first, so views are available before the injection and the setup below.
        ButterKnife.bind(this);

        // Builds an activity-scoped component with a new ThemeModule and injects this activity's
        // dependencies before any of them are used.
        appComponent = AppApplication.getAppComponent(getApplication()).activityComponentBuilder()
                .themeModule(new ThemeModule()).build();
        appComponent.injectPoll(this);
        BaseOptionViewHolder.resetEventBus();
        Bundle args = getIntent().getExtras();
        // Extras are honoured only on first creation. After a rotation the id comes from the saved
        // state, and the rate and poll-created dialogs are not shown again.
        if (args != null && savedInstanceState == null) {
            if (args.containsKey("extra.poll.id")) {
                String pollId = args.getString("extra.poll.id");
                // Reads the cached copy only. A missing id or a cache miss leaves poll null, which
                // the check below handles.
                poll = PollManager.getInstance().getPoll(pollId);
            }
            // Only the presence of this key matters; its value is never read.
            if (args.containsKey("extra.poll.ask.rate.create")) {
                RateAppHelper.maybeShowRateOnCreate(this, getSupportFragmentManager(), rateAppListener);
            }

            if(args.getBoolean("extra.show.poll.created.dialog", false)) {
                // Ten icons. nextInt(10) returns 0 to 9, so each icon is picked with equal chance
                // as the dialog header.
                int[] icons = {R.drawable.ic_blossom_56dp, R.drawable.ic_clapping_hands_56dp, R.drawable.ic_four_leaf_clover_56dp,
                        R.drawable.ic_ok_hand_56dp, R.drawable.ic_ribbon_56dp, R.drawable.ic_rocket_56dp,
                        R.drawable.ic_smiling_face_with_sunglasses_56dp, R.drawable.ic_emoji_tada_big, R.drawable.ic_thumbs_up_56dp, R.drawable.ic_victory_hand_56dp };
                Random r = new Random();
                final int selected = r.nextInt(icons.length);
                final SimpleDialogFragment simpleDialogFragment = SimpleDialogFragment.builder(this)
                        .setHeaderIconRes(icons[selected]).setTitleRes(R.string.dialog_poll_created_title)
                        .setMessageRes(R.string.dialog_poll_created_text)
                        .setPositiveTextRes(R.string.dialog_poll_created_button).setPositiveColored(true)
                        .setNeutralHidden(true).setNegativeHidden(true).create();
                // The callback is set on the instance and is not restored with the fragment. The
                // restore branch below attaches a new one to the dialog the fragment manager
                // brings back.
                simpleDialogFragment.setCallback(createCreatedDialogListener());
                simpleDialogFragment.show(getSupportFragmentManager(), "poll.created.dialog");
            }
        }
        // Restore our state on orientation change, etc.
        if (savedInstanceState != null) {
            String pollId = savedInstanceState.getString("extra.poll.id");
            poll = PollManager.getInstance().getPoll(pollId);
            SimpleDialogFragment sdf = (SimpleDialogFragment) getSupportFragmentManager().findFragmentByTag("poll.created.dialog");
            if(sdf != null) {
                sdf.setCallback(createCreatedDialogListener());
            }
        }

        // Logs to Crashlytics and finishes when no poll could be resolved. The return keeps
        // setupPollViews and reloadPoll from dereferencing a null poll.
        if (poll == null) {
            Ln.e("[PollActivity] Poll is null");
            Crashlytics.logException(new IllegalStateException("[PollActivity] Poll is null"));
            finish();
            return;
        }

        // Must run before reloadPoll, because a successful fetch calls refreshViews, which uses
        // pollFragment and toolbarHelper created here.
        setupPollViews();

        // fetch the most recent version of the cached poll
        reloadPoll();
        // Marks this poll, by title and id, as the most recent one for app shortcuts.
        PollShortcuts.getInstance().updateMostRecent(this, poll.title, poll.id);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These three subscriptions live only between onStart and onStop, so refresh events, rate
        // prompts and theme styles reach only a started activity. The rate listener uses
        // default-bus priority 10, and EventBus delivers to higher priorities first.
        PollManager.getInstance().getEventBus().register(refreshListener);
        EventBus.getDefault().register(rateListener, 10);
        pollLoader.subscribePoll(poll, pollStateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before fetching, so one pause leads to one reload.
        if (needsReload) {
            needsReload = false;
            reloadPoll();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved. onCreate looks the poll up again in PollManager from it.
        if (poll != null) {
            outState.putString("extra.poll.id", poll.getId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any return from another screen or from the background triggers a refetch in onResume.
        needsReload = true;
        PrefsHelper.saveLastViewed(this, poll.getId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        PollManager.getInstance().getEventBus().unregister(refreshListener);
        EventBus.getDefault().unregister(rateListener);
        pollLoader.unsubscribe(pollStateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These two were registered in setupPollViews, so unlike the onStart listeners they stay
        // active while the activity is stopped.
        EventBus.getDefault().unregister(deleteListener);
        EventBus.getDefault().unregister(preferencesListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set only for matrix results, so the fetched poll then clears the fragment's selection.
        boolean resetPreferences = false;

        // 21: participation matrix, 17: edit poll, 32: reuse poll
        if (requestCode == 21) {
            resetPreferences = true;
        } else if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            // poll was edited, force update
            poll = PollManager.getInstance().getPoll(poll.id);
            refreshViews(false);
            return;
        } else if (requestCode == 32) {
            // 33: a draft was created from the reused poll
            if(resultCode == 33) {
                SnackbarHelper.showMessageAbove(findViewById(R.id.container), this, getString(R.string.draft_saved), Snackbar.LENGTH_SHORT, null);
            }
            // Reuse results never refetch; only result code 33 shows the draft-saved snackbar.
            return;
        }

        // Reached for matrix returns, edits without RESULT_OK and unknown request codes. For
        // example, a cancelled edit (request 17, RESULT_CANCELED) refetches with resetPreferences
        // false.
        fetchPoll(resetPreferences);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open chat pane, then asks before discarding an unsaved selection,
        // and only then leaves the screen.
        if (chatOpen) {
            onChatButtonClicked();
        } else if (pollFragment.isParticipating()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return toolbarHelper.inflateMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return toolbarHelper.prepareMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids not listed here.
        switch (item.getItemId()) {
            case R.id.menu_po_edit:
                editPoll();
                break;
            case R.id.menu_po_reuse:
                // Request 32 makes onActivityResult skip the refetch and show a snackbar only for
                // result 33.
                Intent intent = new Intent(this, ReusePollActivity.class);
                intent.putExtra("extra.poll.id", poll.id);
                intent.putExtra("extra.caller", ReusePollActivity.Caller.PAPA);
                startActivityForResult(intent, 32);
                break;
            case R.id.menu_po_reopen:
                reopenPoll();
                break;
            case R.id.menu_po_close:
                // Drops the pending selection before the close sheet opens. The presenter is
                // created with the sheet, poll id and preferences before show is called.
                pollFragment.clearSelection();
                ClosePollBottomSheet closePollBottomSheet = ClosePollBottomSheet.newInstance();
                PollClosePresenter.create(AppApplication.getAppComponent(getApplication()),
                                          closePollBottomSheet,
                                          poll.getId(),
                                          PrefsHelper.getPrefs(getApplicationContext()));
                closePollBottomSheet.show(getSupportFragmentManager(), ClosePollBottomSheet.TAG);
                break;
            case R.id.menu_po_remove_me:
                removeMeFromPoll();
                break;
            case R.id.menu_po_archive:
                // archivePoll's second argument means unarchive, so false archives and true
                // restores.
                archivePoll(poll, false);
                break;
            case R.id.menu_po_unarchive:
                archivePoll(poll, true);
                break;
            case R.id.menu_po_delete:
                deletePoll();
                break;
            case R.id.menu_po_matrix:
                // An index of -1 means no option index is sent to the matrix.
                openMatrix(-1, ParticipationMatrixActivity.RequestSource.POLL_MENU);
                break;
            case R.id.menu_po_notifications_enable:
                enableNotifications();
                break;
            case R.id.menu_po_notifications_disable:
                disableNotifications();
                break;
        }
        return true;
    }

    @Override
    public void onHeaderAction(PollHeaderView.PollHeaderAction action) {
        switch (action) {
            case RELOAD_POLL:
                reloadPoll();
                break;
            case OPEN_MATRIX_FROM_HEADER:
                openMatrix(-1, ParticipationMatrixActivity.RequestSource.POLL_HEADER);
                break;
        }
    }

    /**
     * Sends the current selection only when the user is participating and it is non-empty, and the
     * option index only when it is 0 or more. Request 21 makes the return refetch and clear the
     * selection. Example: openMatrix(-1, ...) with nothing selected sends only the poll id and
     * source.
     */
    public void openMatrix(int optionIndex, ParticipationMatrixActivity.RequestSource reqSource) {
        Intent intent = ParticipationMatrixActivity.createIntent(this, poll.getId(), reqSource);
        if (pollFragment.isParticipating()) {
            ArrayList<Integer> currentSelection = pollFragment.getSelectedPreferences();
            if (currentSelection != null && currentSelection.size() > 0) {
                intent.putIntegerArrayListExtra("extra.int.array.my.preferences", currentSelection);
            }
        }
        if (optionIndex >= 0) {
            intent.putExtra("extra.int.option.index", optionIndex);
        }
        startActivityForResult(intent, 21);
    }

    @Override
    public void onHeaderSizeChanged(int width, int height) {
        // Ignored in two-pane mode; in single pane the header size drives the toolbar's scroll
        // styling.
        if (!twoPane) {
            toolbarHelper.updateToolbarForScroll(width, height);
        }
    }

    @Override
    public PollHeaderHelper.HeaderCallbacks getHeaderHelper() {
        return headerListener;
    }

    @Override
    public SharePollContract.PollListener getPollListener() {
        return this;
    }

    @Override
    public RecentInvitees getPollNavigator() {
        return pollDisplay;
    }

    @Override
    public void onPollReceived(Poll poll) {
        // Uses the poll passed in, not the field. A presenter ties the new share sheet to that
        // poll and the theme loader before the sheet is shown.
        ShareResultsBottomSheet dialog = ShareResultsBottomSheet.newInstance();
        SharePresenter.create(this, dialog, poll, pollLoader, ScreenType.POLL_LIST_VIEW, ScreenName.POLL_PARTICIPATION);
        dialog.show(getSupportFragmentManager(), ShareResultsBottomSheet.TAG);
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    @OnClick(R.id.ib_po_tb_chat)
    protected void onChatButtonClicked() {
        // Opens the separate ChatActivity in single pane, or when either container is missing, and
        // skips the animation code.
        if (!twoPane || mContainerChat == null || mPollWrapper == null) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("extra.poll.id", poll.getId());
            startActivity(intent);
            return;
        }

        // Slide distance equals the chat container width. For a width of 400: opening moves the
        // poll wrapper to -400 and the chat to 0; closing moves the wrapper back to 0 and the chat
        // to +400, off to the right.
        final float dx = mContainerChat.getMeasuredWidth();

        // Cancels a slide still running, so two animators never drive the same views. The new one
        // starts from wherever the views stopped.
        if (chatAnimator != null) {
            chatAnimator.cancel();
        }

        if (chatOpen) {
            // Close the chat.
            chatAnimator = AnimationHelper.fadeTween()
                    .setInterpolator(AnimationHelper.bounceInterpolator)
                    .setDuration(253).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // State flips when the slide starts, so a second click mid-animation
                            // already sees the new state and reverses it.
                            chatOpen = false;
                            toolbarHelper.setTitleVisible(false);

                            // Hides the keyboard of the focused view, if any, as the chat pane
                            // leaves.
                            View v = getCurrentFocus();
                            if (v != null) {
                                InputMethodManager inputManager = (InputMethodManager)
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The pane becomes invisible only after it has slid fully out.
                            mContainerChat.setVisibility(View.INVISIBLE);
                        }
                    }).applyTo(
                            AnimationHelper.floatTween(View.TRANSLATION_X).create(0f).createAnimator(mPollWrapper),
                            AnimationHelper.floatTween(View.TRANSLATION_X).create(dx).createAnimator(mContainerChat));
        } else {
            // Open the chat
            chatAnimator = AnimationHelper.fadeTween()
                    .setInterpolator(AnimationHelper.anticipateInterpolator)
                    .setDuration(292).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Made visible before moving, so the pane is seen sliding in.
                            mContainerChat.setVisibility(View.VISIBLE);
                            chatOpen = true;
                            toolbarHelper.setTitleVisible(true);
                        }
                    }).applyTo(
                            AnimationHelper.floatTween(View.TRANSLATION_X).create(-dx).createAnimator(mPollWrapper),
                            AnimationHelper.floatTween(View.TRANSLATION_X).create(0f).createAnimator(mContainerChat));
        }
    }

    /**
     * Receives background styles from pollLoader and reports itself inactive once the activity is
     * finishing.
     */
    private class PollStateListener extends ThemeBackground.ThemeCallback {
        public PollStateListener(Context context) {
            super(context);
        }

        @Override
        public boolean isActive() {
            return !isFinishing();
        }

        @Override
        public void onStyleReady(ThemeBackground.BackgroundStyle style) {
            toolbarHelper.applyTheme(style);
            // In two-pane mode the header helper applies the style; otherwise the poll fragment
            // uses it as a filter for its options.
            if (headerHelper != null) {
                headerHelper.onStyleReady(style);
            } else {
                pollFragment.setOptionsFilter(style);
            }
        }
    }

    private void setupPollViews() {
        mRefresher.setColorSchemeResources(R.color.primaryColor, R.color.primaryColorDark);
        participant = PollUtils.findParticipant(poll, UserManager.getInstance().getUser());
        // Two panes only for a tablet held in landscape; the value is fixed for this instance.
        if (isTabletDevice() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            twoPane = true;
        }

        toolbarHelper = new ToolbarPollHelper(this, poll, participant);
        if (isTwoPane()) {
            // The poll wrapper is passed twice, once per view argument, together with the
            // background image and colour overlay views.
            headerHelper = new PollHeaderHelper(mPollWrapper, mPollWrapper, backgroundView, colorOverlay, headerListener);
            headerHelper.bindPoll(poll, true);
        }
        // offset the refresher circle below the toolbar
        toolbarHelper.getAppBar().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mRefresher.setProgressViewOffset(true, 0, v.getMeasuredHeight() + mKeyline3);
                v.removeOnLayoutChangeListener(this);
            }
        });

        // The drop target is the whole content view, so text dragged anywhere over the screen
        // reaches DragDropListener.
        findViewById(android.R.id.content).setOnDragListener(new DragDropListener());

        PollAds.getInstance().loadAd(getApplicationContext(), poll);
        Crashlytics.log("[PollActivity] pollId=" + poll.getId());


        // Reuses the fragment kept across recreation so its state survives. It is replaced into
        // the container in either case.
        pollFragment = (BasicPollFragment) getSupportFragmentManager().findFragmentByTag(BasicPollFragment.TAG);
        if (pollFragment == null) {
            pollFragment = BasicPollFragment.newInstance(poll.getId(), participant);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, pollFragment, BasicPollFragment.TAG).commit();

        RateAppHelper.showRateDialog(getSupportFragmentManager(), rateAppListener);

        // DeletePollEvent.PRIO_POLL sets this subscriber's delivery order on the default bus; the
        // listener is removed only in onDestroy.
        EventBus.getDefault().register(deleteListener, DeletePollEvent.PRIO_POLL);
        EventBus.getDefault().register(preferencesListener);
    }

    /**
     * Called only from refreshViews in two-pane mode. It adds the chat fragment once and
     * afterwards only asks the existing one to show comments.
     */
    private void setupChatFragment() {
        ChatFragment chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag(ChatFragment.TAG);
        if (chatFragment == null) {
            chatFragment = ChatFragment.newInstance(poll.getId());
            getSupportFragmentManager().beginTransaction().replace(R.id.container_chat, chatFragment, ChatFragment.TAG).commit();
        } else {
            chatFragment.showComments();
        }
    }

    private void archivePoll(final Poll poll, final boolean unarchive) {
        if (unarchive) {
            PollManager.getInstance().unarchivePoll(poll.getId());
        } else {
            // disable notifications for the archived poll
            poll.setAmINotified(false);
            setNotificationEnabled(poll.id, false, new PollRequestCallback(false));
            PollManager.getInstance().archivePoll(poll.getId());
        }

        String message;
        if (unarchive) {
            message = String.format(getString(R.string.poll_unarchived), poll.getTitle());
        } else {
            message = String.format(getString(R.string.poll_archived), poll.getTitle());
        }

        // Undo reverses only the archive state. The notification change made above stays.
        SnackbarHelper.UndoListener listener = new SnackbarHelper.UndoListener() {
            @Override
            public void onUndo() {
                if (unarchive) {
                    PollManager.getInstance().archivePoll(poll.getId());
                } else {
                    PollManager.getInstance().unarchivePoll(poll.getId());
                }
            }

            @Override
            public void onDismiss() {

            }
        };

        SnackbarHelper.showUndo(findViewById(android.R.id.content), this, message, listener);
    }

    /**
     * Looks only at the first error. IO shows a refresh-failed snackbar, and a deleted poll posts
     * an error event and closes the screen. Every other error shows its own message.
     */
    private void handleError(ErrorHandler errorHandler) {
        com.zenvonia.model.errors.Error error = errorHandler.getFirstError();
        switch (error.getType()) {
            case IO:
                SnackbarHelper.showMessage(findViewById(R.id.container), this, getString(R.string.failed_refresh_poll), Snackbar.LENGTH_SHORT);
                break;
            // A POLL error with any other subtype has no break and falls through to default.
            case POLL:
                if (error.getSubType() == com.zenvonia.model.errors.Error.SubType.DELETED) {
                    EventBus.getDefault().post(new SimpleErrorEvent(error));
                    finish();
                    break;
                }
            default:
                // else show the error
                error.showMessageAsSnackbar(this, false);
        }
    }

    private void reloadPoll() {
        fetchPoll(false);
    }

    private void fetchPoll(final boolean resetPreferences) {
        // A call made while a fetch is running is dropped together with its resetPreferences. A
        // matrix return during a reload therefore does not clear the selection.
        if (poll == null || loading) {
            return;
        }

        loading = true;
        // Sends the admin and participant keys along with the id, so the server returns the poll
        // as this user may see it.
        PollManager.getInstance().fetchPoll(this, poll.getId(), poll.getAdminKey(), poll.participantKey,
                new PollManager.PollCallback() {

                    @Override
                    public void onPollSaved(Poll p) {
                        // The saved poll replaces the field before refreshViews runs, so every
                        // view binds the new copy.
                        poll = p;
                        loading = false;
                        refreshViews(resetPreferences);
                    }

                    @Override
                    public void onPollFailed(ErrorHandler errorHandler, Poll p) {
                        // After finishing, nothing happens and loading stays set; otherwise the
                        // error is reported.
                        if (isFinishing()) {
                            return;
                        }
                        loading = false;
                        handleError(errorHandler);
                        // runOnUiThread runs at once on the main thread and posts otherwise, so
                        // stopping the refresh spinner touches views on the main thread only.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pollFragment.setRefreshing(false);
                            }
                        });
                    }
                });
    }

    /**
     * Recomputes the participant first, because the fragment and toolbar receive it. Clearing the
     * selection comes after setPoll, and the last-viewed id is stored again.
     */
    private void refreshViews(boolean resetPreferences) {
        participant = PollUtils.findParticipant(poll, UserManager.getInstance().getUser());
        pollFragment.setParticipant(participant);
        toolbarHelper.setPoll(poll, participant);
        pollFragment.setPoll(poll);
        if (resetPreferences) {
            pollFragment.clearSelection();
        }
        PrefsHelper.saveLastViewed(this, poll.id);

        // Only in two-pane mode: rebinds the header and creates or refreshes the embedded chat.
        if (headerHelper != null) {
            headerHelper.bindPoll(poll, true);
            setupChatFragment();
        }

        // to update the background if needed to
        pollLoader.loadPollTheme(poll);
    }

    /**
     * The positive button is "keep editing" and does nothing. The negative button is "discard",
     * which clears the selection and closes the screen.
     */
    private void showDiscardDialog() {
        Bundle dialogConfig = new Bundle();
        dialogConfig.putInt("extra.int.title.id", R.string.confirm_discard_unsaved_changes_title);
        dialogConfig.putInt("extra.int.message.id", R.string.confirm_discard_unsaved_changes_message);
        dialogConfig.putInt("extra.int.negative.button.label", R.string.discard);
        dialogConfig.putInt("extra.int.positive.button.label", R.string.feedback_action_keep_editing);
        AlertDialogFragment discardUnsavedDialog = new AlertDialogFragment();
        discardUnsavedDialog.setArguments(dialogConfig);
        discardUnsavedDialog.setListener(new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                pollFragment.clearSelection();
                finish();
            }

            @Override
            public void onNeutralClick() {
            }
        });
        discardUnsavedDialog.show(getSupportFragmentManager(), "confirm-leave");
    }

    private void disableNotifications() {
        // Errors are shown. The override replaces the base success handling, so the local flag is
        // set and a toast shown instead of invalidating the menu.
        setNotificationEnabled(poll.id, false, new PollRequestCallback(true) {
            @Override
            public void onSuccess() {
                if (poll != null) {
                    poll.setAmINotified(false);
                }

                if (!isFinishing()) {
                    Toast.makeText(PollActivity.this, getString(R.string.notification_disabled), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void enableNotifications() {
        // Same as disableNotifications with the flag and toast reversed.
        setNotificationEnabled(poll.id, true, new PollRequestCallback(true) {
            @Override
            public void onSuccess() {
                if (poll != null) {
                    poll.setAmINotified(true);
                }

                if (!isFinishing()) {
                    Toast.makeText(PollActivity.this, getString(R.string.notification_enabled), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void deletePoll() {
        // Only posts the event. DeletePollListener finishes this screen when an event with this
        // poll's id arrives.
        EventBus.getDefault().post(new DeletePollEvent(poll.id, poll.adminKey));
    }

    private void editPoll() {
        Intent intent = EditPollActivity.createIntent(this, poll.getId());
        // Request 17 with RESULT_OK makes onActivityResult reload the edited poll from the cache.
        startActivityForResult(intent, 17);
    }

    private void reopenPoll() {
        // Progress shows until the call returns either way. On success the poll is saved, tracked,
        // reloaded and the progress hidden.
        toolbarHelper.setProgressVisible(true);
        DoodleApi.getInstance().getPollService().createPollWithDefaults(this, UserManager.getInstance().getAccessToken(),
                poll.id, poll.adminKey, new ResultCallback2<Poll>() {
                    @Override
                    public void onResult(Poll updatedPoll) {
                        PollManager.getInstance().savePoll(updatedPoll);
                        Analytics.getInstance().track(new ReopenPollEvent(updatedPoll)).to(AnalyticsProvider.FIREBASE).screenType(ScreenType.POLL_LIST_VIEW).screenName(ScreenName.POLL_PARTICIPATION).send();
                        reloadPoll();
                        toolbarHelper.setProgressVisible(false);
                    }

                    @Override
                    public void onError(ApiError error) {
                        // When the activity is already finishing, the error is ignored and
                        // progress is left as is.
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toolbarHelper.setProgressVisible(false);
                                }
                            });
                            handleError(new ErrorHandler(error));
                        }
                    }
                });
    }

    private void removeMeFromPoll() {
        // Without a participant for this user there is nothing to remove, so the action only logs.
        if (participant == null) {
            Ln.e("Menu item 'remove me from this poll' was triggered, but there is no participant for the current user (this shouldn't be possible) - ignoring");
            return;
        }

        DoodleApi.getInstance().getParticipantService()
                .loadParticipantId(this, UserManager.getInstance().getAccessToken(), poll.id,
                        participant.id, participant.participantKey, new ResultCallback2<String>() {
                    @Override
                    public void onResult(String result) {

                        // Keeps the old participant because the reload below recomputes the field.
                        // Undo then sends this backup and its key to loadParticipant.
                        final Participant participantBackup = participant;
                        if (pollFragment != null) {
                            reloadPoll();
                        }

                        SnackbarHelper.showUndo(findViewById(android.R.id.content), PollActivity.this,
                                getString(R.string.participation_removed),
                                new SnackbarHelper.UndoListener() {
                                    @Override
                                    public void onUndo() {
                                        DoodleApi.getInstance().getParticipantService()
                                                .loadParticipant(PollActivity.this,
                                                        UserManager.getInstance().getAccessToken(),
                                                        poll.id, poll.optionsHash, participantBackup.participantKey,
                                                        participantBackup, new ResultCallback2<Participant>() {

                                                    @Override
                                                    public void onResult(Participant result) {
                                                        // Reloads only when the fragment exists, as after
                                                        // the removal.
                                                        if (pollFragment != null) {
                                                            reloadPoll();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(ApiError error) {
                                                        Ln.e("Failed to undo participant deletion: %s", error);
                                                        handleError(new ErrorHandler(error));
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onDismiss() {
                                        // Analytics for the removal, and the user's participant
                                        // attribute, are sent only when the snackbar closes
                                        // without undo.
                                        Analytics.getInstance()
                                                .track(new RemoveParticipationEvent(poll))
                                                .to(AnalyticsProvider.FIREBASE)
                                                .screenType(ScreenType.POLL_LIST_VIEW)
                                                .screenName(ScreenName.POLL_PARTICIPATION)
                                                .send()
                                                .userAttributes()
                                                .to(AnalyticsProvider.FIREBASE)
                                                .setUserAttributes(UserManager.getInstance().getUser(), UserAttribute.IS_PARTICIPANT)
                                                .send();
                                    }
                                });
                    }

                    @Override
                    public void onError(ApiError error) {
                        Ln.e("Failed to delete participant: %s", error);
                        handleError(new ErrorHandler(error));
                    }
                });
    }

    /**
     * Updates the server-side notification flag for this poll with the user's access token. The
     * callback may be null, in which case results are only logged.
     */
    private void setNotificationEnabled(String pollId, final boolean enable, final ActionCallback callback) {
        final String accessToken = UserManager.getInstance().getAccessToken();
        DoodleApi.getInstance().getUserService().updateUser(this, accessToken, pollId, enable,
                new ResultCallback2<User>() {
                    @Override
                    public void onResult(User apiUser) {
                        Ln.d("PollUserNotification success: %s", enable ? "enabled" : "disabled");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        Ln.e("PollUserNotification Error %s", apiError.toString());
                        if (callback != null) {
                            callback.onError(apiError);
                        }
                    }
                });
    }

    public class RateDialogEventListener {
        /**
         * Removes the sticky event so a later registration does not get it again, then may show
         * the rate dialog.
         */
        public void onEvent(AskRateDialogEvent event) {
            EventBus.getDefault().removeStickyEvent(event);
            RateAppHelper.maybeShowRateOnClose(getApplicationContext(), getSupportFragmentManager(), rateAppListener);
        }
    }

    public class PollRefreshListener {
        public void onEvent(PollRefreshedEvent event) {
            // Ignores refreshes for other polls and takes the updated copy from the cache, not
            // from the event.
            if (event.id.equals(poll.getId())) {
                poll = PollManager.getInstance().getPoll(poll.getId());
                refreshViews(false);
            }
        }
    }

    private class RateAppListener extends RateAppDialogFragment.Listener {
        @Override
        public void onRateApp() {
            // Tries the store app first. If no activity handles that, it logs the exception and
            // opens the store's web page for the same package name.
            Uri uri = Uri.parse("market://details?id=" + getString(R.string.store_package_name));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Crashlytics.logException(e);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getString(R.string.store_package_name))));
            }
        }

        @Override
        public void onGiveFeedback() {
            FeedbackDialogFragment fragment = FeedbackDialogFragment.newInstance(getString(R.string.feedback_title));
            // The feedback dialog is added without a tag and kept off the back stack.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(fragment, null)
                    .disallowAddToBackStack()
                    .commit();
        }
    }

    public class PreferencesChangeListener {

        public UnappliedPreferencesEvent pendingChange;

        /**
         * Keeps only SELECTION_CHANGED events, each one overwriting the last; other types are
         * ignored.
         */
        public void onEvent(UnappliedPreferencesEvent event) {
            if (event.type == UnappliedPreferencesEvent.Type.SELECTION_CHANGED) {
                pendingChange = event;
            }
        }
    }

    /**
     * Success refreshes the menu unless the activity is finishing. Errors are shown only when
     * showErrors is set, one per error: IO errors as a snackbar, any other type through
     * showUnexpectedError, so two non-IO errors call it twice.
     */
    private class PollRequestCallback implements ActionCallback {
        boolean showErrors;

        public PollRequestCallback(boolean showErrors) {
            this.showErrors = showErrors;
        }

        @Override public void onSuccess() {
            if (!isFinishing()) {
                invalidateOptionsMenu();
            }
        }

        @Override public void onError(ApiError error) {
            if (!showErrors || isFinishing()) {
                return;
            }

            ErrorHandler handler = new ErrorHandler(error);
            for (com.zenvonia.model.errors.Error dError : handler.getErrors()) {
                switch (dError.getType()) {
                    case IO:
                        SnackbarHelper.showMessage(findViewById(R.id.container), PollActivity.this, dError.getMessage(PollActivity.this, false), Snackbar.LENGTH_SHORT);
                        break;
                    default:
                        showUnexpectedError();
                }
            }
        }
    }

    public class DeletePollListener {
        public void onEvent(DeletePollEvent event) {
            // Finishes only for the poll shown here.
            if (event.pollId.equals(poll.getId())) {
                finish();
            }
        }
    }

    private class HeaderClickListener extends PollHeaderHelper.HeaderCallbacks {
        @Override
        public void onLocationClick(View view) {
            String address = poll.getLocation().address;
            String name = poll.getLocation().name;
            String category = poll.getLocation().getCategory();

            // Opens a map only for locations without a category that have a name or an address.
            // With name "Cafe" and address "Main St 1" the query is "geo:0,0?q=Cafe, Main St 1";
            // with only an address, just the address follows the prefix.
            if (TextUtils.isEmpty(category) && (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(address))) {
                StringBuilder builder = new StringBuilder("geo:0,0?q=");
                if (!TextUtils.isEmpty(name)) {
                    builder.append(name);
                    if (!TextUtils.isEmpty(address)) {
                        builder.append(", " ).append(address);
                    }
                } else {
                    builder.append(address);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
                // From Android N the map may open in the adjacent window when multi-window is
                // active.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no map app installed, a retry toast is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PollActivity.this, R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }

        @Override
        public void onParticipantsClick(View v) {
            openMatrix(-1, ParticipationMatrixActivity.RequestSource.POLL_HEADER);
        }
    }

    private SimpleDialogFragment.Callback createCreatedDialogListener() {
        // The positive button starts inviting participants to the current poll through
        // ShareHelper.
        return new SimpleDialogFragment.Callback() {
            @Override
            public void onPositiveClicked(SimpleDialogFragment fragment) {
                final ShareHelper shareHelper = new ShareHelper(PollActivity.this, poll, ScreenType.POLL_LIST_VIEW, ScreenName.POLL_PARTICIPATION);
                shareHelper.inviteParticipants(getSupportFragmentManager());
            }
        };
    }

    /**
     * Reacts only to drags of plain text whose label is not this app's name, ignoring case. An
     * accepted drag shows the overlay; hovering enlarges the person image to 1.3 and shows the
     * white background; dropping turns the text into email invitations.
     */
    private class DragDropListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            boolean handled = false;
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    mDragnDropPerson.animate()
                            .scaleX(1.3f)
                            .scaleY(1.3f)
                            .setDuration(200)
                            .start();
                    mDragnDropWhiteBg.setVisibility(View.VISIBLE);
                    handled = true;
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    mDragnDropPerson.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(200)
                            .start();
                    mDragnDropWhiteBg.setVisibility(View.GONE);
                    handled = true;
                    break;
                case DragEvent.ACTION_DRAG_STARTED:
                    // A drag whose label equals the app name, or that carries no plain text,
                    // returns false. Android then sends this view no further events for that drag.
                    if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        CharSequence application = event.getClipDescription().getLabel();
                        if (application == null || !application.toString().equalsIgnoreCase(getString(R.string.app_name))) {
                            // The scale is reset at the start, since a drag can end while the
                            // image is still enlarged.
                            mDragnDropPerson.setScaleX(1f);
                            mDragnDropPerson.setScaleY(1f);
                            mDragnDropOverlay.setVisibility(View.VISIBLE);
                            mDragnDropWhiteBg.setVisibility(View.GONE);
                            handled = true;
                        } else {
                            break;
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // Hides the overlay when any accepted drag ends, dropped or not.
                    mDragnDropOverlay.setVisibility(View.GONE);
                    Ln.d("DragDrop Result: " + event.getResult());
                    handled = true;
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    handled = true;
                    break;
                case DragEvent.ACTION_DROP:
                    // Only the first clip item is read; items without text invite nobody.
                    ClipData.Item item = event.getClipData().getItemAt(0);
                    if (item.getText() != null) {
                        String possibleEmails = item.getText().toString().trim();
                        String[] emails = possibleEmails.split("[ ,;:]");
                        ArrayList<String> foundEmails = new ArrayList<>();
                        for (String possibleEmail : emails) {
                            if (possibleEmail != null && EmailValidator.isValid(possibleEmail.trim())) {
                                foundEmails.add(possibleEmail.trim());
                            }
                        }

                        if (foundEmails.size() > 0) {
                            startActivity(EmailInvitationActivity.createIntent(getApplicationContext(), poll.getId(), foundEmails, ScreenType.POLL_LIST_VIEW));
                        } else {
                            Toast.makeText(PollActivity.this, R.string.drag_n_drop_no_emails, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The overlay is hidden right after the drop, even when no address was found.
                    mDragnDropOverlay.setVisibility(View.GONE);
                    handled = true;
                    break;
                default:
                    // Any other action is only logged and reported as not handled.
                    Ln.e("Unknown action type received by OnDragListener.");
            }
            return handled;
        }
    }
}
