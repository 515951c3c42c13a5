/*
 * Shows the signed-in user's polls and local drafts in a swipe-to-refresh list, and swaps between
 * the list, an empty view, an "all archived" view and a no-connection view. PollManager owns the
 * poll data: the fragment asks it to refresh, hears back through PollsChangedEvent or
 * PollsLoadFailedEvent, and then rebuilds the adapter with reloadAdapter and the visible views
 * with updateEmptyState. Drafts come from PollDbHelper and are listed before the polls. A long
 * press opens a bottom sheet of poll actions that call PollManager, the poll service or other
 * activities, and each one ends by rebuilding the list. The showArchived flag and the persisted
 * hasLoadedOnce flag are shared by the fragment and its inner adapter and decide what is listed
 * and when the empty views may appear.
 */
package com.zenvonia.fragments.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindDrawable;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.AppApplication;
import com.zenvonia.activities.PollActivity;
import com.zenvonia.activities.ReusePollActivity;
import com.zenvonia.activities.wizard.CreatePollActivity;
import com.zenvonia.activities.wizard.EditPollActivity;
import com.zenvonia.adapters.AdapterDelegatesManager;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.fragments.dialog.bottomsheet.ClosePollBottomSheet;
import com.zenvonia.fragments.dialog.bottomsheet.SimpleBottomSheet;
import com.zenvonia.model.errors.Error;
import com.zenvonia.model.events.DeletePollEvent;
import com.zenvonia.model.events.push.CommentedEvent;
import com.zenvonia.model.events.push.EditedEvent;
import com.zenvonia.model.events.push.InvitationEvent;
import com.zenvonia.model.events.push.InvitationRemovedEvent;
import com.zenvonia.model.events.push.ParticipatedEvent;
import com.zenvonia.models.enums.StatesType;
import com.zenvonia.models.push.Aps;
import com.zenvonia.persistence.greendao.DbDraftPoll;
import com.zenvonia.views.SmoothLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

import unnamed.BasePollItem;
import unnamed.DelegateAdapter;
import unnamed.DoodleApi;
import unnamed.ExamplePollPresenter;
import unnamed.ImageTints;
import unnamed.ItemBinder;
import unnamed.ListItem;
import unnamed.NetworkUtils;
import unnamed.PlaceholderPollItem;
import unnamed.PollClosePresenter;
import unnamed.PollCreateListener;
import unnamed.PollDbHelper;
import unnamed.PollItem;
import unnamed.PollManager;
import unnamed.PollsChangedEvent;
import unnamed.PollsLoadFailedEvent;
import unnamed.PrefsHelper;
import unnamed.ResultCallback2;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.ShareHelper;
import unnamed.SnackbarHelper;
import unnamed.DraftPollItem;
import unnamed.ErrorHandler;
import unnamed.ActionCallback;
import unnamed.ApiError;
import unnamed.BaseFragment;
import de.greenrobot.event.EventBus;
import unnamed.Analytics;
import unnamed.AnalyticsProvider;
import unnamed.ReopenPollEvent;
import unnamed.UserManager;
import android.support.design.widget.Snackbar;

public class DashboardFragment extends BaseFragment {

    private PollsAdapter adapter;
    private SmoothLinearLayoutManager layoutManager;
    /**
     * When false, polls whose isArchived is set are filtered out in PollsAdapter.setItems; kept
     * across recreation under "state.is.archive".
     */
    protected boolean showArchived = false;
    /**
     * The host activity, checked in onAttach; it receives refresh requests from the swipe gesture
     * and shows the archive snackbar with its undo action.
     */
    private PollCreateListener pollCreateListener;

    @Bind(R.id.rl_db_polls)
    protected View mLoginPolls;

    @Bind(R.id.rv_db_polls)
    protected RecyclerView mPollsList;

    @Bind(R.id.srl_db_refresh)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.pb_db_progress)
    protected ProgressBar mProgressBar;

    @Bind(R.id.nsv_db_no_polls)
    protected View mNoPollsView;

    @Bind(R.id.ll_db_all_archived)
    protected View mAllPollsArchivedView;

    @Bind(R.id.tv_db_all_archived)
    protected TextView mAllArchivedMessage;

    @Bind(R.id.rl_db_no_connection)
    protected View mNoConnectionLayout;

    @Bind(R.id.iv_db_refresh_icon)
    protected ImageView mRefreshIcon;

    @BindDrawable(R.drawable.ic_a_dashboard_tinyplus_android)
    protected Drawable mTinyPlus;

    @Bind(R.id.btn_db_example_poll)
    protected Button mViewExamplePoll;

    @Bind(R.id.pb_db_example_poll)
    protected ProgressBar mExamplePollProgress;

    /**
     * Mirrors a preference that survives restarts; until it is true, updateEmptyState leaves every
     * view untouched so the first-load progress bar stays up. PollsAdapter.setItems sets it and
     * the preference together.
     */
    private boolean hasLoadedOnce;

    private ExamplePollPresenter examplePollPresenter;

    private DeletePollSubscriber deletePollSubscriber = new DeletePollSubscriber();

    private PushEventSubscriber pushEventSubscriber = new PushEventSubscriber();

    /**
     * A single instance, so the observer registered in onCreate is the same object unregistered in
     * onDestroy.
     */
    private final AdapterObserver adapterObserver = new AdapterObserver();

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement PollCreateListener; any other context fails fast here instead of
        // at the first swipe or archive action.
        if (!(context instanceof PollCreateListener)) {
            throw new ClassCastException("Activity must implement " + PollCreateListener.class.getSimpleName());
        }
        pollCreateListener = (PollCreateListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a saved archive toggle; a fresh one starts on the
        // non-archived view.
        if (savedInstanceState != null) {
            showArchived = savedInstanceState.getBoolean("state.is.archive", false);
        }
        // Read before the adapter exists, because setupList and updateContent branch on it: a
        // dashboard that loaded in an earlier run can show cached data without waiting for the
        // network.
        hasLoadedOnce = PrefsHelper.getPrefs(getContext()).getBoolean("com.zenvonia.prefs.first.start.loaded.dashboard.at.least.once", false);
        adapter = new PollsAdapter();
        // Every notifyDataSetChanged on the adapter now also runs updateEmptyState through
        // AdapterObserver.
        adapter.registerAdapterDataObserver(adapterObserver);
        examplePollPresenter = new ExamplePollPresenter(getContext(), UserManager.getInstance(), DoodleApi.getInstance());
        // This bus carries PollsChangedEvent and PollsLoadFailedEvent to the two onEvent methods
        // below; it stays registered until onDestroy, so events can arrive while the view is gone,
        // which is why those handlers check isAdded.
        PollManager.getInstance().getEventBus().register(this);

        // Tracking only on a fresh creation keeps a configuration change from counting the screen
        // twice.
        if (savedInstanceState == null) {
            trackScreen(ScreenType.DASHBOARD, ScreenName.DASHBOARD);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views have to be bound before setupList, which reads mPollsList, mSwipeRefreshLayout,
        // mTinyPlus and the message view.
        ButterKnife.bind(DashboardFragment.this, view);
        ImageTints.tintBlue(getActivity(), mRefreshIcon);
        SimpleBottomSheet.dismissIfShown(getFragmentManager());
        setupList();
        // Starts a network load; the outcome returns as a PollsChangedEvent or a
        // PollsLoadFailedEvent.
        PollManager.getInstance().refreshPolls();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from whatever PollManager already holds, so changes made in other screens show
        // when the user returns.
        updateContent();
    }

    @OnClick(R.id.rl_db_refresh_btn)
    protected void onRefreshBtnClick() {
        PollManager.getInstance().refreshPolls();
        // The spinner shows until a later event's updateEmptyState hides it or a load failure
        // swaps in the no-connection view again.
        mProgressBar.setVisibility(View.VISIBLE);
        mNoConnectionLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.rl_db_show_archived)
    protected void onShowArchivedClick() {
        toggleArchived();
    }

    @OnClick(R.id.btn_db_example_poll)
    protected void onViewExampleClicked() {
        // INVISIBLE rather than GONE keeps the button's space, so the spinner takes its place
        // without the layout jumping.
        mViewExamplePoll.setVisibility(View.INVISIBLE);
        mExamplePollProgress.setVisibility(View.VISIBLE);
        // The callback is cleared in onDestroy so the presenter drops this fragment's reference
        // when the fragment goes away.
        examplePollPresenter.setCallback(new ResultCallback2<Poll>() {
            @Override
            public void onResult(final Poll poll) {
                Analytics.getInstance().track("pm_created_example_poll").to(AnalyticsProvider.FIREBASE).send();

                // The poll is saved before the isAdded check, so it lands in PollManager even when
                // the fragment is no longer attached.
                PollManager.getInstance().savePoll(poll);
                if (isAdded()) {
                    mViewExamplePoll.setVisibility(View.VISIBLE);
                    mExamplePollProgress.setVisibility(View.GONE);
                    updateContent();
                    // Marks the new poll as last viewed before the poll screen opens, as the
                    // list's own item click does.
                    PrefsHelper.saveLastViewed(getActivity(), poll.getId());
                    startActivity(PollActivity.createIntent(getContext(), poll.getId(), PollActivity.PollSource.DASHBOARD));
                }
            }

            @Override
            public void onError(final ApiError responseData) {
                if (isAdded()) {
                    // Errors are moved onto the UI thread before touching views; the button comes
                    // back so the user can try again.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mViewExamplePoll.setVisibility(View.VISIBLE);
                            mExamplePollProgress.setVisibility(View.GONE);
                            ErrorHandler errorHandler = new ErrorHandler(responseData);
                            Error error = errorHandler.getFirstError();
                            error.showMessageAsSnackbar(getActivity(), false);
                        }
                    });
                }
            }
        });
        examplePollPresenter.createExamplePoll();
    }

    /**
     * Before the first successful load the adapter is not rebuilt, and updateEmptyState does
     * nothing, so the loading state stays on screen.
     */
    public void updateContent() {
        if (hasLoadedOnce) {
            reloadAdapter();
        }
        updateEmptyState();
    }

    /**
     * Also called directly by the archive, reopen and delete actions so local changes redraw by
     * the same path as bus events; runOnUiThread runs at once when already on the UI thread.
     */
    public void onEvent(PollsChangedEvent event) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reloadAdapter();
                    updateEmptyState();
                    // Ends the pull-to-refresh spinner started by a swipe once new data is in.
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    public void onEvent(PollsLoadFailedEvent event) {
        Ln.e("Loading polls failed: %s", event);
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null check, since this can run after the view is gone while the fragment
                    // is still added.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
            // With cached data on screen a failed refresh only stops the spinner; with nothing
            // loaded yet the no-connection view takes over.
            if (!hasLoadedOnce) {
                // The 50 ms delay posts the view switch behind the work already queued on the main
                // thread; isAdded is checked again because the fragment may detach within that
                // time.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            mProgressBar.setVisibility(View.GONE);
                            mNoConnectionLayout.setVisibility(View.VISIBLE);
                            hideLoginPolls();
                        }
                    }
                }, 50);
                showErrorSnackbar();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the presenter callback is cleared so a late
        // example-poll result does not reach this fragment.
        PollManager.getInstance().getEventBus().unregister(this);
        adapter.unregisterAdapterDataObserver(adapterObserver);
        examplePollPresenter.setCallback(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Push events are only wanted while visible, so the subscriber follows onStart and onStop;
        // 5 is its priority on the default EventBus.
        EventBus.getDefault().register(pushEventSubscriber, 5);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(pushEventSubscriber);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the archive toggle is saved; the list itself is rebuilt from PollManager and
        // PollDbHelper.
        outState.putBoolean("state.is.archive", showArchived);
    }

    protected void setupList() {
        layoutManager = new SmoothLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Runs before the adapter is attached, so with cached data the right empty or list view
        // appears at once.
        updateEmptyState();
        // With cached data a notify is enough; otherwise reloadAdapter builds the first item list
        // through setItems, which also sets hasLoadedOnce and its preference.
        if (hasLoadedOnce) {
            adapter.notifyDataSetChanged();
        } else {
            reloadAdapter();
        }

        mPollsList.setLayoutManager(layoutManager);
        // center items that have a fixed width
        mPollsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                          RecyclerView parent, RecyclerView.State state) {

                // Only items with a fixed pixel width are centred; MATCH_PARENT and WRAP_CONTENT
                // are negative, so they keep the default zero offsets. For example a 1080 px list
                // and a 600 px card give (1080 - 600) / 2 = 240 px on each side.
                int width = parent.getWidth();
                int cardWidth = view.getLayoutParams().width;
                if (cardWidth <= 0) {
                    super.getItemOffsets(outRect, view, parent, state);
                    return;
                }
                // Math.max keeps the margin at zero when the card is wider than the list.
                int margin = Math.max(0, (width - cardWidth) / 2);

                outRect.set(margin, 0, margin, 0);
            }
        });
        mPollsList.setAdapter(adapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primaryColor, R.color.primaryColorDark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe refreshes the polls and also asks the host to refresh the user.
                PollManager.getInstance().refreshPolls();
                pollCreateListener.onMenuItemSelected(PollCreateListener.PollCreateAction.REFRESH_USER);
            }
        });

        // The message resource must contain U+2295: indexOf returns -1 otherwise, and setSpan
        // rejects a negative start.
        String archivedMessage = getString(R.string.dashboard_all_poll_archived_message);
        SpannableStringBuilder textBuiler = new SpannableStringBuilder(archivedMessage);


        // the circled plus sign (U+2295) in the message is replaced by the tiny plus icon

        int placeholder = archivedMessage.indexOf(8853);
        // An ImageSpan draws its drawable inside the drawable's bounds, so they are set to the
        // icon's own size first.
        mTinyPlus.setBounds(0, 0, mTinyPlus.getIntrinsicWidth(), mTinyPlus.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(mTinyPlus, DynamicDrawableSpan.ALIGN_BOTTOM) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                             Paint paint) {

                // save and restore undo the translate so later text on the canvas is not shifted.
                canvas.save();

                // vertically center the icon within the line
                int transY = (bottom - mTinyPlus.getBounds().bottom + paint.getFontMetricsInt().descent) / 2;

                // The icon is drawn at the span's x position and the computed offset; for example
                // a line bottom of 60, an icon bottom of 40 and a descent of 10 give (60 - 40 +
                // 10) / 2 = 15.
                canvas.translate(x, transY);

                mTinyPlus.draw(canvas);
                canvas.restore();
            }


        };

        // The span covers exactly the one placeholder character, which the icon then replaces on
        // screen.
        textBuiler.setSpan(imageSpan, placeholder, placeholder + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mAllArchivedMessage.setText(textBuiler);
    }


    protected void showLoginPolls() {
        mLoginPolls.setVisibility(View.VISIBLE);

    }

    protected void hideLoginPolls() {

        mLoginPolls.setVisibility(View.GONE);
    }


    /**
     * Hands PollManager the inverse of showArchived; setItems still filters archived polls itself
     * when the toggle is off.
     */
    protected List<Poll> getDisplayedPolls() {
        return PollManager.getInstance().getPolls(!showArchived);
    }

    /**
     * Counts over the getPolls(false) list, so the result does not depend on the current archive
     * toggle; it decides the "all archived" view and the placeholder item.
     */
    protected int countArchivedPolls() {
        int archived = 0;
        for (Poll poll : PollManager.getInstance().getPolls(false)) {
            archived += poll.isArchived ? 1 : 0;
        }
        return archived;
    }

    /**
     * Runs after every adapter change through AdapterObserver. getFilteredItemCount leaves out the
     * archive placeholder, so a list with only archived polls still counts as empty and shows the
     * "all archived" view instead of the "no polls" view.
     */
    private void updateEmptyState() {
        if (hasLoadedOnce) {
            if (adapter.getFilteredItemCount() == 0) {
                if (countArchivedPolls() > 0) {
                    mAllPollsArchivedView.setVisibility(View.VISIBLE);
                } else {
                    mNoPollsView.setVisibility(View.VISIBLE);
                }
                hideLoginPolls();
            } else {
                mAllPollsArchivedView.setVisibility(View.GONE);
                mNoPollsView.setVisibility(View.GONE);
                showLoginPolls();
            }
            // Once any load has finished, the spinner and the no-connection view are hidden
            // whether or not the list is empty.
            mProgressBar.setVisibility(View.GONE);
            mNoConnectionLayout.setVisibility(View.GONE);
        }
    }


    private void openBottomSheet(final Poll poll) {
        Ln.v("openBottomSheet, poll: %s (%s), state=%s", poll.title, poll.id, poll.state);

        final int inviteActionRes = R.string.invite_participants;

        SimpleBottomSheet.Builder builder;
        // The full menu is built and items are then removed; only a poll with an admin key gets
        // edit, pick final option, reopen, reuse and delete. For example an open, editable,
        // unarchived admin poll with notifications on keeps edit, invite, pick final option,
        // reuse, disable notifications, archive and delete.
        if (poll.adminKey != null) {
            builder = new SimpleBottomSheet.Builder()
                    .addItem(R.string.poll_menu_edit, R.drawable.ic_edit_black_24dp, R.color.ink200)
                    .addItem(inviteActionRes, R.drawable.ic_person_add_black_24, R.color.ink200)
                    .addItem(R.string.poll_menu_pick_final_option, R.drawable.ic_star_border_black_24dp, R.color.ink200)
                    .addItem(R.string.reopen_poll, R.drawable.ic_event_note_grey600_24dp, R.color.ink200)
                    .addItem(R.string.poll_menu_reuse, R.drawable.ic_replay_black_24, R.color.ink200)
                    .addItem(R.string.disable_notifications, R.drawable.ic_notifications_off_black_24dp, R.color.ink200)
                    .addItem(R.string.enable_notifications, R.drawable.ic_notifications_active_black_24dp, R.color.ink200)
                    .addItem(R.string.poll_menu_archive, R.drawable.ic_archive_black_24dp, R.color.ink200)
                    .addItem(R.string.poll_menu_unarchive, R.drawable.ic_unarchive_black_24dp, R.color.ink200)
                    .addItem(R.string.poll_menu_delete, R.drawable.ic_delete_24dp, R.color.ink200);

        } else {
            builder = new SimpleBottomSheet.Builder()
                    .addItem(R.string.invite_participants, R.drawable.ic_person_add_black_24, R.color.ink200)
                    .addItem(R.string.disable_notifications, R.drawable.ic_notifications_off_black_24dp, R.color.ink200)
                    .addItem(R.string.enable_notifications, R.drawable.ic_notifications_active_black_24dp, R.color.ink200)
                    .addItem(R.string.poll_menu_archive, R.drawable.ic_archive_black_24dp, R.color.ink200)
                    .addItem(R.string.poll_menu_unarchive, R.drawable.ic_unarchive_black_24dp, R.color.ink200);
        }

        // An open poll cannot be reopened; a closed poll loses invite, edit and pick final option.
        if (poll.state == StatesType.OPEN) {
            builder.removeItem(R.string.reopen_poll);
            if (!poll.isEditable()) {
                builder.removeItem(R.string.poll_menu_edit);
            }
        } else {
            builder.removeItem(R.string.invite_participants);
            builder.removeItem(R.string.poll_menu_edit);
            builder.removeItem(R.string.poll_menu_pick_final_option);
        }
        // Drops invite for a non-admin of an invitation-only poll; otherwise it passes 0, which
        // matches no string, since Android resource ids are never zero.
        builder.removeItem(poll.isByInvitationOnly() && poll.adminKey == null ? inviteActionRes : 0);
        // Only one of the two notification items stays, the one that switches the current setting.
        builder.removeItem(poll.isAmINotified() ? R.string.enable_notifications : R.string.disable_notifications);
        builder.removeItem(poll.isArchived ? R.string.poll_menu_archive : R.string.poll_menu_unarchive);

        if (!poll.isEditable()) {
            builder.removeItem(R.string.poll_menu_reuse);
        }

        SimpleBottomSheet sheet = builder.build();

        sheet.setListener(new SimpleBottomSheet.ItemClickListener() {
            @Override
            public void onItemClick(SimpleBottomSheet.Item item) {
                // Items are matched by their text resource, so each string can appear only once in
                // the sheet.
                switch (item.getTextRes()) {
                    case R.string.poll_menu_edit:
                        editPoll(poll);
                        break;
                    case R.string.disable_notifications:
                        // The action runs only when the offline check returns false; the check is
                        // anchored to the activity's container and its floating button wrapper.
                        if (NetworkUtils.showOfflineWarningAnchored(getActivity(), getActivity().findViewById(R.id.container), getActivity().findViewById(R.id.rl_db_fab_wrapper),
                                null)) {

                        } else {
                            updatePollNotification(poll.id, false, new ActionCallback() {
                                @Override
                                public void onSuccess() {
                                    // The local poll object is changed only after the server has
                                    // accepted the change.
                                    poll.setAmINotified(false);
                                    Toast.makeText(getActivity(), getString(R.string.notification_disabled), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(ApiError responseData) {
                                    ErrorHandler errorHandler = new ErrorHandler(responseData);
                                    Error error = errorHandler.getFirstError();
                                    switch (error.getType()) {
                                        default:
                                            Toast.makeText(getActivity(), error.getMessage(getContext(), false), Toast.LENGTH_SHORT).show();
                                            break;
                                    }

                                }
                            });
                        }
                        break;
                    case R.string.enable_notifications:
                        if (NetworkUtils.showOfflineWarningAnchored(getActivity(), getActivity().findViewById(R.id.container), getActivity().findViewById(R.id.rl_db_fab_wrapper),
                                null)) {

                        } else {
                            updatePollNotification(poll.id, true, new ActionCallback() {
                                @Override
                                public void onSuccess() {
                                    poll.setAmINotified(true);
                                    Toast.makeText(getActivity(), getString(R.string.notification_enabled), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(ApiError responseData) {
                                    ErrorHandler errorHandler = new ErrorHandler(responseData);
                                    Error error = errorHandler.getFirstError();
                                    switch (error.getType()) {
                                        default:
                                            Toast.makeText(getActivity(), error.getMessage(getContext(), false), Toast.LENGTH_SHORT).show();
                                            break;
                                    }

                                }
                            });
                        }
                        break;
                    // inviteActionRes holds R.string.invite_participants, so this case also serves
                    // the invite item of the non-admin menu.
                    case inviteActionRes:
                        new ShareHelper(getContext(), poll, ScreenType.DASHBOARD, ScreenName.DASHBOARD)
                                .inviteParticipants(getFragmentManager());
                        break;
                    case R.string.poll_menu_archive:
                        // The flag is the new "unarchived" state: false archives the poll, true
                        // unarchives it.
                        setArchived(poll, false);
                        break;
                    case R.string.poll_menu_delete:
                        if (NetworkUtils.showOfflineWarningAnchored(getActivity(), getActivity().findViewById(R.id.container), getActivity().findViewById(R.id.rl_db_fab_wrapper),
                                null)) {
                        } else {
                            deletePoll(poll);
                        }
                        break;
                    case R.string.reopen_poll:
                        reopenPoll(poll);
                        break;
                    case R.string.poll_menu_pick_final_option:
                        ClosePollBottomSheet sheet = ClosePollBottomSheet.newInstance();
                        // The presenter is created with the sheet as its view before the sheet is
                        // shown.
                        PollClosePresenter.create(AppApplication.getAppComponent(getActivity()
                                        .getApplication()),
                                sheet,
                                poll.getId(),
                                PrefsHelper.getPrefs(getContext()));
                        sheet.show(getFragmentManager(), ClosePollBottomSheet.TAG);
                        break;
                    case R.string.poll_menu_unarchive:
                        setArchived(poll, true);
                        break;
                    case R.string.poll_menu_reuse:

                        Intent reuseIntent = new Intent(getActivity(), ReusePollActivity.class);
                        reuseIntent.putExtra("extra.poll.id", poll.id);
                        reuseIntent.putExtra("extra.caller", ReusePollActivity.Caller.DASHBOARD);
                        // Started from the activity, so the result with request code 32 goes to
                        // the activity's onActivityResult, not to this fragment.
                        getActivity().startActivityForResult(reuseIntent, 32);

                        break;

                }
            }
        });

        sheet.show(getFragmentManager());

    }


    private void openDraftSheet(final DbDraftPoll draft) {

        SimpleBottomSheet sheet = new SimpleBottomSheet.Builder()
                .addItem(R.string.delete, R.drawable.ic_delete_24dp, R.color.ink200)
                .build();

        // The listener is set right after show; show commits through the fragment manager later,
        // before any tap can reach it.
        sheet.show(getFragmentManager());

        sheet.setListener(new SimpleBottomSheet.ItemClickListener() {
            @Override
            public void onItemClick(SimpleBottomSheet.Item item) {
                switch (item.getTextRes()) {

                    case R.string.delete:
                        deleteDraft(draft);
                        break;
                }
            }
        });
    }

    /**
     * Drafts live only in the local database, so deleting one needs no network check.
     */
    private void deleteDraft(DbDraftPoll draftPoll) {
        PollDbHelper.getInstance().deleteDraft(draftPoll);
        reloadAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * archived true unarchives the poll and false archives it. Archiving also turns notifications
     * off, both on the local object and on the server with no callback.
     */
    private void setArchived(final Poll poll, final boolean archived) {
        if (archived) {
            PollManager.getInstance().unarchivePoll(poll.getId());
        } else {
            poll.setAmINotified(false);
            updatePollNotification(poll.id, false, null);
            PollManager.getInstance().archivePoll(poll.getId());
        }

        // Redraws straight away from PollManager's changed state rather than waiting for a
        // refresh.
        onEvent(new PollsChangedEvent());

        String message = String.format(getString(archived ? R.string.poll_unarchived : R.string.poll_archived), poll.getTitle());
        // The host shows the message with an undo action. Undo only flips the archive state back;
        // the notification setting changed when archiving is left as it is.
        pollCreateListener.onPollCreate(message, new SnackbarHelper.UndoListener() {
            @Override
            public void onUndo() {
                if (archived) {
                    PollManager.getInstance().archivePoll(poll.getId());
                } else {
                    PollManager.getInstance().unarchivePoll(poll.getId());
                }
                onEvent(new PollsChangedEvent());
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    private void reopenPoll(final Poll poll) {
        // Sends the poll id and admin key to the poll service; the poll that comes back replaces
        // the stored one in PollManager.
        DoodleApi.getInstance().getPollService().createPollWithDefaults(getActivity(), UserManager.getInstance().getAccessToken(), poll.id,
                poll.adminKey,
                new ResultCallback2<Poll>() {
                    @Override
                    public void onResult(Poll poll) {
                        PollManager.getInstance().savePoll(poll);
                        Analytics.getInstance().track(new ReopenPollEvent(poll))
                                .to(AnalyticsProvider.FIREBASE)
                                .screenType(ScreenType.POLL_LIST_VIEW)
                                .screenName(ScreenName.POLL_PARTICIPATION)
                                .send();

                        onEvent(new PollsChangedEvent());
                    }

                    @Override
                    public void onError(ApiError responseData) {
                        Ln.e("Reopening poll failed, responseData=%s", responseData);
                        // The snackbar needs the activity, so nothing is shown once the fragment
                        // has detached.
                        if (isAdded()) {
                            ErrorHandler errorHandler = new ErrorHandler(responseData);
                            Error error = errorHandler.getFirstError();
                            switch (error.getType()) {
                                default:
                                    SnackbarHelper.showMessageAbove(getActivity().findViewById(R.id.container), getContext(), error.getMessage(getContext(), false),
                                            Snackbar.LENGTH_SHORT, getActivity().findViewById(R.id.rl_db_fab_wrapper));
                                    break;
                            }
                        }
                    }
                });
    }

    private void toggleArchived() {
        // Flips the filter, reloads the list at once from the data already held, and starts a
        // network refresh that redraws again through PollsChangedEvent.
        showArchived = !showArchived;
        PollManager.getInstance().refreshPolls();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadAdapter();
                resetRefresh();
            }
        });
    }

    private void resetRefresh() {
        updateEmptyState();
        // The swipe layout is set back to enabled whenever a refresh spinner was still running.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
    }

    private void deletePoll(Poll poll) {
        Ln.v("deletePoll");
        // The delete itself is left to whoever handles DeletePollEvent on the default bus; this
        // list is then rebuilt from PollManager's current state.
        EventBus.getDefault().post(new DeletePollEvent(poll.id, poll.adminKey));
        onEvent(new PollsChangedEvent());
    }

    private void reloadAdapter() {
        // Returns early when detached, because the adapter's setItems needs a context for its
        // preferences.
        if (isAdded()) {
            List<BasePollItem> adapterItems = new ArrayList<>();
            // Drafts are added first, so they always sit above the polls in the list.
            List<DbDraftPoll> dbDraftPolls = PollDbHelper.getInstance().loadDrafts();
            for (DbDraftPoll dbDraftPoll : dbDraftPolls) {
                adapterItems.add(new DraftPollItem(dbDraftPoll));
            }
            for (Poll item : getDisplayedPolls()) {
                adapterItems.add(new PollItem(item));

            }
            adapter.setItems(adapterItems);
        }
    }

    private void editPoll(Poll poll) {
        Intent intent = EditPollActivity.createIntent(getContext(), poll.getId());
        startActivity(intent);
    }

    public class PollsAdapter extends DelegateAdapter<BasePollItem, ListItem, AdapterDelegatesManager<ListItem>> {

        /**
         * Set on each setItems from countArchivedPolls.
         */
        private boolean hasArchivedPolls;

        protected PollsAdapter() {
            super(new AdapterDelegatesManager<ListItem>());
            // Registers the three item delegates on the manager just given to the superclass:
            // polls, drafts and the archive button.
            setManager(getManager());
            setBinder(new ItemClickBinder());
        }

        @Override
        protected void setManager(AdapterDelegatesManager<ListItem> manager) {
            manager.addDelegate(new DashboardPollAdapterDelegate(isLargeScreen(), isXLargeScreen(), pollCreateListener) {


            })
                    .addDelegate(new DashboardDraftAdapterDelegate())
                    .addDelegate(new DashboardArchiveButtonDelegate() {

                    });
        }

        public class ItemClickBinder extends ItemBinder<ListItem> {

            protected ItemClickBinder() {

            }

            @Override
            public void onItemClick(View view, ListItem item, int position) {
                // A poll opens its screen, a draft reopens the creation wizard, and the
                // placeholder row toggles between archived and active polls.
                if (item instanceof PollItem) {
                    PrefsHelper.saveLastViewed(getActivity(), ((PollItem) item).getPoll().id);
                    startActivity(PollActivity.createIntent(getContext(), ((PollItem) item).getPoll().id, PollActivity.PollSource.DASHBOARD));
                } else if (item instanceof DraftPollItem) {
                    Intent intent = CreatePollActivity.createIntentForDraft(getContext(), ((DraftPollItem) item).getDraftPoll());
                    getActivity().startActivityForResult(intent, 32);
                } else if (item instanceof PlaceholderPollItem) {
                    toggleArchived();
                }
            }

            @Override
            public boolean onItemLongClick(View view, ListItem item, int position) {
                if (item instanceof PollItem) {
                    openBottomSheet(((PollItem) item).getPoll());
                } else if (item instanceof DraftPollItem) {
                    openDraftSheet(((DraftPollItem) item).getDraftPoll());
                }
                // Returns true for every item, so a long press never also counts as a click.
                return true;
            }
        }

        @Override
        public void setItems(List<BasePollItem> items) {
            Ln.v("updatePolls");
            // Synchronised on the item list so this rebuild and its readers do not see a
            // half-filled list.
            synchronized (getItems()) {
                // Any call marks the dashboard as loaded, even with an empty list, so the empty
                // views may show from now on.
                hasLoadedOnce = true;
                PrefsHelper.getEditor(getContext()).putBoolean("com.zenvonia.prefs.first.start.loaded.dashboard.at.least.once", true).apply();


                getItems().clear();
                // With the toggle off, only PollItems whose poll is archived are dropped; drafts
                // and any other items are always kept.
                if (showArchived) {
                    getItems().addAll(items);
                } else {
                    for (BasePollItem pollItem : items) {
                        if (pollItem instanceof PollItem) {
                            if (!((PollItem) pollItem).getPoll().isArchived) {
                                getItems().add(pollItem);
                            }
                        } else {
                            getItems().add(pollItem);
                        }
                    }
                }

                this.hasArchivedPolls = countArchivedPolls() > 0;

                updateDisplayItems(getItems());

                // Triggers AdapterObserver, which redraws the empty state.
                notifyDataSetChanged();
            }
        }

        /**
         * Counts the filtered items without the placeholder, which is only added to the display
         * list.
         */
        public int getFilteredItemCount() {
            return getItems().size();
        }

        @Override
        protected void updateDisplayItems(List<BasePollItem> updatedItems) {
            getDisplayItems().clear();
            getDisplayItems().addAll(updatedItems);
            // The archive placeholder goes last and is added whenever any archived poll exists,
            // whatever the toggle shows.
            if (countArchivedPolls() > 0) {
                getDisplayItems().add(new PlaceholderPollItem());
            }
        }


        @Override
        public int getItemCount() {

            // Reads the display list under the same lock style as setItems so the count matches a
            // finished rebuild.
            synchronized (getDisplayItems()) {
                return getDisplayItems().size();
            }
        }
    }

    public class DeletePollSubscriber {
        public void onEventMainThread(DeletePollEvent deletePollEvent) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Registered on the adapter in onCreate; onChanged fires on every notifyDataSetChanged,
     * keeping the empty views in step with the list.
     */
    class AdapterObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyState();

        }
    }

    public class PushEventSubscriber {
        /**
         * A push redraws the list from local data only when it carries an alert with a
         * localisation key; pushes without one are ignored.
         */
        public void onEventMainThread(ParticipatedEvent event) {
            if (event.pushMessage != null && hasAlert(event.pushMessage.aps)) {
                reloadAdapter();
            }
        }

        public void onEventMainThread(CommentedEvent event) {
            if (event.pushMessage != null && hasAlert(event.pushMessage.aps)) {
                reloadAdapter();
            }
        }

        public void onEventMainThread(EditedEvent event) {
            if (event.pushMessage != null && hasAlert(event.pushMessage.aps)) {
                reloadAdapter();
            }
        }

        /**
         * Invitations add or remove polls from the user's list, so these events ask the server for
         * a new list instead of redrawing what is held.
         */
        public void onEvent(InvitationEvent event) {
            PollManager.getInstance().refreshPolls();
        }

        public void onEvent(InvitationRemovedEvent event) {
            PollManager.getInstance().refreshPolls();
        }



        /**
         * True only when the alert and its localisation key are both present.
         */
        private boolean hasAlert(Aps aps) {
            return aps != null
                    && aps.alert != null
                    && aps.alert.locKey != null;
        }
    }
}
