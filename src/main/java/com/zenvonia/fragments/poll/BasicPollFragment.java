/*
 * Shows a poll's options as a list in which the current user marks availability, and saves that
 * choice through the participant service. The host activity must implement PollHeaderView: it
 * reloads the poll, after which onPollUpdated refreshes the header, avatar, adapter and footer.
 * Pending choices live in the adapter and are copied into a serializable snapshot, so they can be
 * restored after a reload or recreation. The footer shows either a done or a cannot-attend button
 * depending on pending changes and vote count. Pressing one sets a save flag, may open a dialog
 * for extra contact details, and sends a create or an edit request. The request's callback clears
 * the flag and reloads the poll. Most view changes are posted to the main looper, so they are safe
 * to call from background callbacks.
 */
package com.zenvonia.fragments.poll;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.ErrorDetails;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.fragments.dialog.AskExtraDialogFragment;
import com.zenvonia.fragments.dialog.ParticipationSavedDialog;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;
import com.zenvonia.model.calendar.CalendarEntity;
import com.zenvonia.model.errors.Error;
import com.zenvonia.model.events.UnappliedPreferencesEvent;
import com.zenvonia.model.events.push.CommentedEvent;
import com.zenvonia.model.events.push.EditedEvent;
import com.zenvonia.model.events.push.InvitationRemovedEvent;
import com.zenvonia.model.events.push.ParticipatedEvent;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.models.enums.StatesType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import roboguice.util.Ln;

import unnamed.AlertDialogFragment;
import unnamed.AnalyticsProvider;
import unnamed.Analytics;
import unnamed.ApiError;
import unnamed.BasePollFragment;
import unnamed.CalendarDataHelper;
import unnamed.CannotParticipateDialogs;
import unnamed.DoodleApi;
import unnamed.ErrorHandler;
import unnamed.EditParticipationEvent;
import unnamed.EventTracker;
import com.squareup.picasso.Picasso;
import unnamed.ParticipantAvailabilityAdapter;
import unnamed.ParticipateInPollEvent;
import unnamed.PermissionCallback;
import unnamed.PermissionGroup;
import unnamed.PermissionPrompt;
import unnamed.PermissionStatus;
import unnamed.PermissionsHelper;
import unnamed.PollField;
import unnamed.PollHeaderView;
import unnamed.PollManager;
import unnamed.PollNotificationManager;
import unnamed.PollUtils;
import unnamed.Preference;
import unnamed.PrefsHelper;
import unnamed.RecentInvitees;
import unnamed.ResultCallback2;
import unnamed.LoadCallback;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.SnackbarHelper;
import unnamed.StringUtils;
import unnamed.ThemeBackground;
import unnamed.UserAttribute;
import unnamed.UserManager;
import unnamed.VoteCounter;
import de.greenrobot.event.EventBus;
import android.support.design.widget.Snackbar;

/**
 * <p>This Fragment represents the participation possibility for admin or standard participants.</p>
 */
public class BasicPollFragment extends BasePollFragment implements ParticipantAvailabilityAdapter.OnEditModeListener,
        PermissionCallback, CannotParticipateDialogs.AdminListener {
    /**
     * Simple class name, usable as a fragment or log tag.
     */
    public static final String TAG = BasicPollFragment.class.getSimpleName();

    @Bind(R.id.rv_po_options)
    protected RecyclerView mOptionsList;

    /**
     * Created in switchToParticipationMode as a sticky-header manager driven by the adapter.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Hidden entirely for closed polls and shown otherwise by updateFooter.
     */
    @Bind(R.id.rl_po_footer)
    protected View mFooter;

    @Bind(R.id.tv_po_user_name)
    protected TextView mUserNameView;

    @Bind(R.id.tv_po_footer_text)
    protected TextView mFooterTextView;

    @Bind(R.id.iv_po_avatar)
    protected ImageView mAvatar;

    @Bind(R.id.tv_po_initials)
    protected TextView mInitialsView;

    @Bind(R.id.bu_po_done)
    protected Button mDoneButton;

    @Bind(R.id.bu_po_cannot_attend)
    protected Button mCannotAttendButton;

    /**
     * Shown while a save request or the extra-details dialog is pending.
     */
    @Bind(R.id.pb_po_saving)
    protected View mProgressWheel;

    /**
     * Shows a star for closed polls, or a checkmark once the current user appears among the
     * participants.
     */
    @Bind(R.id.iv_po_avatar_marker)
    protected ImageView mAvatarMarker;
    @BindColor(R.color.blue)
    protected int mSnackBack;
    @BindColor(R.color.textColorWhite)
    protected int mSnackText;
    /**
     * Fill color that BottomFillDecoration paints below the last list row.
     */
    @BindColor(R.color.paper)
    protected int mPaperColor;

    @BindDimen(R.dimen.sticky_header_height)
    protected float mStickyHeaderHeight;
    @BindDimen(R.dimen.date_scroll_offset)
    protected float mDateScrollOffset;
    /**
     * The attached activity, set in onAttach. It is used to reload the poll, report header size
     * changes and supply helpers to the adapter.
     */
    private PollHeaderView host;
    /**
     * Null until the first onPollUpdated calls switchToParticipationMode. Some callers check for
     * null, but isParticipating, getSelectedPreferences, clearSelection and the
     * UnappliedPreferencesEvent handler expect it to exist.
     */
    private ParticipantAvailabilityAdapter adapter;
    /**
     * Last captured copy of the user's choices. It is written by captureAvailability and
     * onSaveInstanceState, read by applySavedAvailability, and cleared by clearSelection.
     */
    private volatile ParticipantAvailabilityAdapter.AvailabilitySnapshot userAvailability;

    /**
     * True from the start of saveChanges until the request succeeds or fails, the extra-details
     * dialog acts, or a path finds nothing to save. Further presses are ignored while it is set.
     */
    private volatile boolean saveInProgress;


    @Bind(R.id.srl_po_refresh)
    protected SwipeRefreshLayout mRefresher;
    /**
     * Resolved from the poll on every update and sent with both save requests. It may be blank,
     * which is only logged.
     */
    private volatile String participantKey;
    /**
     * True only on a tablet in landscape. The scroll listener then reports a header height of 0.
     */
    private boolean isLandscape = false;

    /**
     * The poll id goes into the arguments bundle, while the participant is set on the instance
     * rather than stored in the arguments.
     */
    public static BasicPollFragment newInstance(String pollId, Participant participant) {
        Bundle arguments = new Bundle();
        BasicPollFragment participateFragment = new BasicPollFragment();
        arguments.putString("extra.poll.id", pollId);
        participateFragment.setArguments(arguments);
        participateFragment.setParticipant(participant);
        return participateFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the per-instance state before a saved snapshot, if any, replaces
        // userAvailability.
        participantKey = null;
        saveInProgress = false;
        userAvailability = null;
        if (savedInstanceState != null && savedInstanceState.containsKey("user_availability")) {
            // Only the snapshot is restored here. It is applied later, once applySavedAvailability
            // runs against an adapter.
            userAvailability = (ParticipantAvailabilityAdapter.AvailabilitySnapshot) savedInstanceState.getSerializable("user_availability");
        }
        isLandscape = isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Screen tracking happens only on first creation, so recreating the fragment, for example
        // on rotation, does not count the screen again.
        if (savedInstanceState == null) {
            trackScreen(ScreenType.POLL_LIST_VIEW, ScreenName.POLL_PARTICIPATION);
        }
        // Registers this instance with the dialogs on this fragment manager, so their admin
        // callbacks such as onPollCreated reach the current fragment.
        CannotParticipateDialogs.setAdminListener(getFragmentManager(), this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            // Takes a fresh snapshot when the adapter exists. Without an adapter, the previous
            // snapshot, possibly null, is saved unchanged.
            userAvailability = adapter.createSnapshot();
        }
        outState.putSerializable("user_availability", userAvailability);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_po_basic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is the binding source, so each id resolves to the first matching view
        // anywhere in the activity's hierarchy.
        ButterKnife.bind(BasicPollFragment.this, getActivity());
        // An extra-details dialog can still be showing from before recreation. Giving it a new
        // listener routes its answers to this instance.
        AskExtraDialogFragment dialog = (AskExtraDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(AskExtraDialogFragment.class.getSimpleName());
        if (dialog != null) {
            dialog.setCallback(new AskExtraListener());
        }
        // Sets up the list only after binding, because setupPollViews uses the bound views.
        setupPollViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time, because host is dereferenced throughout without checks.
        if (!(activity instanceof PollHeaderView)) {
            throw new ClassCastException("Activity must implement " + PollHeaderView.class.getSimpleName());
        }
        host = (PollHeaderView) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the footer each time the fragment returns to the foreground.
        scheduleFooterUpdate();
    }

    public void reloadPoll() {
        // The snapshot is posted to the main looper, so it is taken after the current callback
        // rather than before the host starts reloading. onPollUpdated later restores it.
        captureAvailability();
        host.onHeaderAction(PollHeaderView.PollHeaderAction.RELOAD_POLL);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Priority 10 delivers these events before lower-priority subscribers, which is what lets
        // the handlers below cancel further delivery.
        EventBus.getDefault().register(this, 10);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events posted while stopped are not seen by this fragment, so a reload may be needed
        // when it becomes visible again.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ParticipatedEvent participatedEvent) {
        // Reacts only to pushes for the shown poll and consumes them, so lower-priority
        // subscribers do not handle the same push.
        if (participatedEvent.pushMessage.pollId.equals(getPoll().id)) {
            EventBus.getDefault().cancelEventDelivery(participatedEvent);
            Ln.d("ParticipatedEvent Success");
            reloadPoll();
        }
    }

    public void onEvent(CommentedEvent commentedEvent) {
        if (commentedEvent.pushMessage.pollId.equals(getPoll().id)) {
            EventBus.getDefault().cancelEventDelivery(commentedEvent);
            Ln.d("CommentedEvent Success");
            reloadPoll();
        }
    }

    public void onEvent(EditedEvent iNeedToCheckEditedEvent) {
        if (iNeedToCheckEditedEvent.pushMessage.pollId.equals(getPoll().id)) {
            EventBus.getDefault().cancelEventDelivery(iNeedToCheckEditedEvent);
            Ln.d("EditedEvent Success");
            reloadPoll();
        }
    }

    public void onEvent(InvitationRemovedEvent invitationRemovedEvent) {
        // Unlike the other push handlers, this one reloads without cancelling delivery, so later
        // subscribers also receive the event.
        if (invitationRemovedEvent.pushMessage.pollId.equals(getPoll().id)) {
            Ln.d("InvitationRemovedEvent Success");
            reloadPoll();
        }
    }

    public void onEvent(UnappliedPreferencesEvent event) {
        // Applies bulk selection to the adapter. Event types other than these two are ignored
        // here.
        switch (event.type) {
            case SELECT_NONE:
                adapter.selectNone();
                break;
            case SELECT_ALL:
                adapter.selectAll();
                break;
        }
    }


    public void setRefreshing(boolean refreshing) {
        // Guards against calls made before binding or after the fragment is detached.
        if (isAdded() && mRefresher != null) {
            mRefresher.setRefreshing(refreshing);
        }
    }

    public void switchToParticipationMode() {
        Ln.v("switchToParticipationMode");
        // Whether the user can access the poll is evaluated once here and handed to the adapter,
        // along with this fragment as edit-mode listener and the host's header helper and poll
        // listener.
        adapter = new ParticipantAvailabilityAdapter(getContext(), getPoll(), PollUtils.canAccessPoll(getPoll(), UserManager.getInstance().getUser()), getParticipant(), isLandscape, host.getHeaderHelper(), this, host.getPollListener());
        layoutManager = new StickyLayoutManager(getActivity(), adapter);
        layoutManager.setAutoMeasureEnabled(true);
        mOptionsList.setLayoutManager(layoutManager);
        mOptionsList.setHasFixedSize(true);
        mRefresher.setEnabled(true);
        // Each preference change refreshes the footer and broadcasts the full preference array as
        // an UnappliedPreferencesEvent.
        adapter.addPreferenceListener(new Preference.OnPreferenceChangedListener() {
            @Override
            public void onPreferenceChanged(int index, int value, Preference source) {
                scheduleFooterUpdate();
                EventBus.getDefault().post(new UnappliedPreferencesEvent(adapter.getPreferences()));
            }
        });
        mOptionsList.setAdapter(adapter);
        // Paints the paper color below the last row when the list is shorter than the view.
        mOptionsList.addItemDecoration(new BottomFillDecoration(mPaperColor));
        // Restores any saved snapshot into the new adapter, so choices made before a recreation
        // reappear.
        applySavedAvailability();
        mFooter.setVisibility(View.VISIBLE);
    }

    public boolean isParticipating() {
        // Reports only unsaved changes in the adapter, not whether the user is a stored
        // participant.
        return adapter.hasPendingChanges();
    }

    public ArrayList<Integer> getSelectedPreferences() {
        return adapter.getPreferenceCodes();
    }

    public void clearSelection() {
        // Dropping the snapshot keeps a later applySavedAvailability from restoring the selection
        // that was just cleared.
        adapter.refreshSelection();
        userAvailability = null;
    }

    @Override
    public void onDestroy() {
        // The adapter is released before the base class tears the fragment down.
        if (adapter != null) adapter.destroy();
        super.onDestroy();
    }


    /**
     * Sets up the option list, its scroll and refresh listeners for the loaded poll.
     */
    private void setupPollViews() {
        // only if the fragment is added
        if (isAdded()) {
            // Without a poll nothing can be shown, so the failure is logged to the crash reporter
            // and the hosting activity is closed.
            if (getPoll() == null) {
                Ln.e("Error no Poll was found.");
                if (UserManager.getInstance().getUser() != null)
                    Crashlytics.log("[BasicPollFragment] pollId=" + UserManager.getInstance().getUser().getId());
                Crashlytics.logException(new IllegalStateException("[BasicPollFragment] Poll is null"));
                getActivity().finish();
            } else {
                if (getPoll().type != PollType.DATE) {
                    // Only non-date polls get the alternative label. The upper-casing and wrapping
                    // below apply to whichever label is set.
                    mCannotAttendButton.setText(R.string.i_vote_for_none_of_the_above);
                }
                formatButtonText(mCannotAttendButton);
                mOptionsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // In portrait the first visible child's height serves as header height.
                        // For example, a 240 px row scrolled by 600 px reports (240, 600) to both
                        // the host and the adapter.
                        int headerHeight = isLandscape ? 0 : mOptionsList.getChildAt(0).getMeasuredHeight();
                        int totalHeight = recyclerView.computeVerticalScrollOffset();
                        host.onHeaderSizeChanged(headerHeight, totalHeight);
                        adapter.onRangeChanged(headerHeight, totalHeight);
                    }
                });
                mRefresher.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        reloadPoll();
                    }
                });
                // Runs the first population immediately, which creates the adapter via
                // switchToParticipationMode.
                onPollUpdated();
            }
        }
    }

    @Override
    public void onPollUpdated() {
        Ln.v("onPollLoaded, poll=%s", getPoll());
        if (isAdded()) {
            // Clears any pending notification for this poll, since the user is now looking at it.
            PollNotificationManager.getInstance().cancelPoll(getPoll().id);
            participantKey = PollUtils.resolveParticipantKey(getPoll());
            if (StringUtils.isBlank(participantKey)) {
                Ln.v("No participant key");
            }
            // Ends a swipe-refresh started by reloadPoll.
            setRefreshing(false);
            String participantName = getParticipantName();
            String avatarLargeUrl = getParticipantAvatarUrl();
            mUserNameView.setText(participantName);

            // A blank avatar URL shows the participant's initials in its place.
            if (!StringUtils.isBlank(avatarLargeUrl)) {
                Picasso.with(getActivity())
                        .load(avatarLargeUrl)
                        .into(mAvatar);
            } else {
                mInitialsView.setVisibility(View.VISIBLE);
                mInitialsView.setText(StringUtils.getInitials(participantName));
            }
            // The first update builds the adapter. Later updates keep it and pass in the new poll
            // and participant, so scroll position and listeners stay intact.
            if (adapter == null) {
                switchToParticipationMode();
            } else {
                adapter.updatePoll(getPoll(), getParticipant());
            }
            // Reapplies the snapshot taken by reloadPoll, so unsaved choices survive the refreshed
            // poll data.
            applySavedAvailability();
            scheduleFooterUpdate();
            updateAvatarMarker();
            mOptionsList.setVisibility(View.VISIBLE);
            // The calendar permission is checked on every poll update, not only the first.
            checkCalendarPermission();
        }
    }

    @Override
    public void onGranted() {
        // Calendars load asynchronously, and the adapter is told only if the fragment is still
        // attached and has an adapter.
        CalendarDataHelper.getInstance().loadCalendars(getContext(), new LoadCallback<Collection<CalendarEntity>>() {
            @Override
            public void onResult(Collection<CalendarEntity> calendars) {
                if (isAdded() && adapter != null)
                    adapter.onCalendarsLoaded();
            }
        });
    }

    @Override
    public void onResult(boolean isGranted) {
    }


    /**
     * Receives the outcome of a save request. The creating flag selects which analytics event is
     * tracked after success.
     */
    class ParticipantSaveCallback implements ResultCallback2<Participant> {
        private boolean creating;

        public ParticipantSaveCallback(boolean creating) {
            this.creating = creating;
        }

        @Override
        public void onResult(Participant participant) {
            hideProgressWheel();
            saveInProgress = false;
            // The success path is posted to the main looper. The attached check happens inside
            // onParticipationSaved, when the post runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onParticipationSaved(creating);
                }
            });
        }

        @Override
        public void onError(ApiError apiError) {
            // Errors arriving after detach are ignored, because handling them touches views and
            // the context.
            if (isAdded()) {
                hideProgressWheel();
                saveInProgress = false;
                handleSaveError(apiError);
            }
        }
    }

    protected void onParticipationSaved(boolean creating) {
        if (isAdded()) {
            // Marks the poll's notification as updated for the current user.
            updatePollNotification(getPoll().id, true, null);
            mAvatarMarker.setImageResource(R.drawable.icon_circle_checkmark_green_16);
            mAvatarMarker.setVisibility(View.VISIBLE);
            // Tells the adapter the current choices are saved, which affects hasPendingChanges and
            // so the footer.
            adapter.markSaved();

            // Sets the participant user attribute, then tracks either a participate or an edit
            // event depending on creating.
            Analytics.getInstance().userAttributes()
                    .to(AnalyticsProvider.FIREBASE)
                    .set(UserAttribute.IS_PARTICIPANT, "true")
                    .send()
                    .track(creating ? new ParticipateInPollEvent(getPoll()) : new EditParticipationEvent(getPoll()))
                    .to(AnalyticsProvider.FIREBASE)
                    .set(PollField.ARE_NOTIFICATIONS_ENABLED, "true")
                    .screenName(ScreenName.POLL_PARTICIPATION)
                    .screenType(ScreenType.POLL_LIST_VIEW)
                    .send();

            // Reloads so the list reflects the stored participation, then shows the confirmation
            // dialog. commitAllowingStateLoss lets the add go ahead even if the activity state was
            // already saved.
            reloadPoll();
            getFragmentManager().beginTransaction()
                    .add(ParticipationSavedDialog.newInstance(getPoll().getId()), ParticipationSavedDialog.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    private void handleSaveError(ApiError apiError) {
        // saveChanges hid both buttons, so a footer refresh brings back whichever one applies.
        scheduleFooterUpdate();
        ErrorDetails details = ErrorDetails.getErrorDetails(apiError);
        if (details != null) {
            // A poll edited elsewhere, or a column constraint, opens a dialog offering a reload.
            // An already-used invitation key shows a short snackbar. Each of these ends handling.
            if (details.getType() == ErrorDetails.ErrorType.POLL_EDITED) {
                showEditedErrorDialog(R.string.poll_edited_error_message);
                return;
            } else if (details.getType() == ErrorDetails.ErrorType.COLUMN_CONSTRAINT) {
                showEditedErrorDialog(R.string.poll_limited_polls_error_message);
                return;
            } else if (details.getType() == ErrorDetails.ErrorType.PARTICIPANT_KEY_ALREADY_USED) {
                SnackbarHelper.showResource(mRefresher, getContext(), R.string.error_invitation_already_used, Snackbar.LENGTH_SHORT);
                return;
            }
        }
        ErrorHandler errorHandler = new ErrorHandler(apiError);
        // Every remaining error is reported. IO errors get a save-failed message on the activity's
        // container, and all others get the generic snackbar.
        for (Error error : errorHandler.getErrors()) {
            switch (error.getType()) {
                case IO:
                    SnackbarHelper.showMessage(getActivity().findViewById(R.id.container), getContext(), getString(R.string.failed_saving_participation), Snackbar.LENGTH_SHORT);
                    break;
                default:
                    showErrorSnackbar();
            }
        }
    }

    private void showProgressWheel() {
        // Posting to the main looper lets save callbacks call this from any thread. The other show
        // and hide helpers below work the same way.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mProgressWheel.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProgressWheel() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mProgressWheel.setVisibility(View.GONE);
            }
        });
    }

    private void showDoneButton() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDoneButton.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideDoneButton() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDoneButton.setVisibility(View.GONE);
            }
        });
    }

    private void showCannotAttendButton() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCannotAttendButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Upper-cases the button text and re-wraps it word by word to fit the button width.
     */
    private void formatButtonText(Button button) {
        // Uses the button's maximum width less horizontal padding. For example, a max width of 300
        // px with 24 px of padding on each side leaves 252 px.
        final int width = button.getMaxWidth();
        int horizontalPadding = button.getPaddingLeft() + button.getPaddingRight();
        int lines = 3;
        int preferredWidth = width - horizontalPadding;
        String text = button.getText().toString().toUpperCase();
        // The look-behind split keeps each word's trailing space, so "I CAN'T ATTEND" becomes "I
        // ", "CAN'T " and "ATTEND", and these are re-joined into at most three lines.
        String[] words = text.split("(?<= )");
        String newText = StringUtils.wrapTextToLines(button.getPaint(), preferredWidth, lines, words);
        button.setText(newText);
    }

    private void hideCannotAttendButton() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCannotAttendButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posted to the main looper, so it reads the poll's state at run time.
     */
    void updateAvatarMarker() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAvatarMarker.setVisibility(View.VISIBLE);
                // closed polls get a star, otherwise a checkmark if the current user has participated
                if (getPoll().state == StatesType.CLOSED) {
                    mAvatarMarker.setImageResource(R.drawable.icon_circle_star_green_16);
                } else {
                    User user = UserManager.getInstance().getUser();
                    String currentUserId = user != null ? user.id : null;
                    // The checkmark depends only on a participant whose user id matches the
                    // logged-in user. With no user or no match, the marker is hidden.
                    if (getPoll().participants != null) for (Participant participant : getPoll().participants) {
                        if (currentUserId != null && currentUserId.equals(participant.userId)) {
                            mAvatarMarker.setImageResource(R.drawable.icon_circle_checkmark_green_16);
                            return;
                        }
                    }
                    mAvatarMarker.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.bu_po_done)
    protected void onDoneClicked() {
        // A normal save, which goes ahead only if the adapter has pending changes.
        saveChanges(false);
    }

    @OnClick(R.id.bu_po_cannot_attend)
    protected void onCannotAttendClicked() {
        // A revoke save, which goes ahead even without pending changes and still sends the
        // adapter's current preferences.
        saveChanges(true);
    }


    /**
     * Defers the footer rebuild until after the current callback, so it reads adapter state that
     * is already updated.
     */
    private void scheduleFooterUpdate() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateFooter();
            }
        });
    }

    private void updateFooter() {
        // only on added state we may change.
        if (isAdded() && adapter != null) {
            // A closed poll hides the whole footer, and nothing else is evaluated.
            if (getPoll().getState() == StatesType.CLOSED) {
                mFooter.setVisibility(View.GONE);
            } else {
                mFooter.setVisibility(View.VISIBLE);
                mFooterTextView.setVisibility(View.VISIBLE);
                if (PollUtils.canAccessPoll(getPoll(), UserManager.getInstance().getUser())) {
                    // Counts yes and if-need-be votes in the current preferences. The flag tells
                    // the counter whether the poll uses the three-level scale.
                    int votes = VoteCounter.countVotes(adapter.getPreferences(), getPoll().getLevels() == LevelsType.YESNOIFNEEDBE, VoteCounter.VoteOption.YES, VoteCounter.VoteOption.IF_NEED_BE);
                    // With pending changes, zero votes offers cannot-attend and any vote offers
                    // done. Without pending changes, done stays hidden and cannot-attend appears
                    // only for a user with no participant and no votes.
                    if (adapter.hasPendingChanges()) {
                        if (votes == 0) {
                            showCannotAttendButton();
                            hideDoneButton();
                        } else {
                            showDoneButton();
                            hideCannotAttendButton();
                        }
                    } else {
                        hideDoneButton();
                        if (getParticipant() == null && votes == 0) {
                            showCannotAttendButton();
                        } else {
                            hideCannotAttendButton();
                        }
                    }
                    int selected = adapter.getSelectedCount();
                    boolean isDatePoll = getPoll().type == PollType.DATE;
                    String text;
                    // The text depends on the selected count. For example, 0 shows "please vote"
                    // to a non-participant or "not available" to a participant on a date poll. 1
                    // shows the single-option text. 3 passes 3 into the multiple-option string.
                    switch (selected) {
                        case 0:
                            if (!PollUtils.isParticipant(getPoll(), UserManager.getInstance().getUser()))
                                text = getString(R.string.please_vote_for_an_option);
                            else
                                text = getString(isDatePoll ? R.string.you_are_not_available : R.string.votes_for_no_option);
                            break;
                        case 1:
                            text = getString(isDatePoll ? R.string.available_on_one_date : R.string.voting_for_one_option);
                            break;
                        default:
                            text = getString(isDatePoll ? R.string.available_on_multiple_dates : R.string.voting_for_multiple_options, selected);
                    }
                    mFooterTextView.setText(text);
                } else {
                    // No access: a poll with no admin key tells the user an invitation is needed,
                    // otherwise the text is hidden. Both buttons are hidden either way.
                    if (StringUtils.isBlank(getPoll().adminKey)) {
                        mFooterTextView.setText(R.string.you_need_an_inviation_to_participate);
                    } else {
                        mFooterTextView.setVisibility(View.GONE);
                    }
                    hideCannotAttendButton();
                    hideDoneButton();
                }
            }
        }
    }

    private void applySavedAvailability() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs only once an adapter exists. restoreSnapshot also receives a null snapshot
                // when nothing was captured.
                if (adapter != null) {
                    adapter.restoreSnapshot(userAvailability);
                    scheduleFooterUpdate();
                }
            }
        });
    }

    private void captureAvailability() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    // Overwrites any earlier snapshot with the adapter's current state.
                    userAvailability = adapter.createSnapshot();
                }
            }
        });
    }


    private void saveChanges(boolean revoke) {
        // The flag is set before any request starts, so a second press during a save is only
        // logged.
        if (saveInProgress) {
            Ln.w("saveChanges was called, but an API call is currently ongoing -- ignoring!");
        } else {
            saveInProgress = true;
            // Both buttons are hidden at once. On paths that end without a request, they stay
            // hidden until the next footer update.
            hideDoneButton();
            hideCannotAttendButton();
            if (!PollUtils.canAccessPoll(getPoll(), UserManager.getInstance().getUser())) {
                saveInProgress = false;
            } else {
                if (revoke || adapter.hasPendingChanges()) {
                    showProgressWheel();
                    // Copies the adapter's int array into a boxed list, the form expected by the
                    // dialog and the participant model.
                    int[] preferences = this.adapter.getPreferences();
                    List<Integer> codes = new ArrayList<>(preferences.length);
                    for (int pref : preferences) codes.add(pref);
                    // If the poll asks for phone, email or address, the request waits for the
                    // extra-details dialog, and its answer calls saveParticipation.
                    if (getPoll().isAskPhone() || getPoll().isAskEmail()
                            || getPoll().isAskAddress()) {
                        askExtraInfo(codes);
                    } else {
                        saveParticipation(codes);
                    }
                } else {
                    saveInProgress = false;
                }
            }
        }
    }

    private void saveParticipation(List<Integer> answers) {
        saveParticipation(answers, null, null, null, null, null);
    }

    private void saveParticipation(List<Integer> answers, String first, String last, String address, String email, String phone) {
        // An existing participant for this user is edited, keeping its id and name. Otherwise a
        // new participant is created under getParticipantName. The contact fields are null when no
        // dialog was shown.
        Participant myPart = PollUtils.findParticipant(getPoll(), UserManager.getInstance().getUser());
        if (myPart != null) { // edit the existing result
            Participant participant = new Participant();
            participant.id = myPart.id;
            participant.name = myPart.name;
            participant.preferences = answers;
            participant.firstName = first;
            participant.lastName = last;
            participant.phoneNumber = phone;
            participant.postalAddress = address;
            participant.email = email;
            submitParticipation(participant, new ParticipantSaveCallback(false));

        } else { // create a new participant
            Participant participant = new Participant();
            participant.name = getParticipantName();
            participant.preferences = answers;
            participant.firstName = first;
            participant.lastName = last;
            participant.postalAddress = address;
            participant.email = email;
            participant.phoneNumber = phone;
            submitNewParticipant(participant, new ParticipantSaveCallback(true));
        }
    }

    /**
     * Saves Participant in Background.
     */
    private void submitParticipation(Participant participant, ResultCallback2<Participant> participantCallback) {
        // Sends the edit with the access token, options hash, poll id and participant key. The
        // options hash precedes the poll id here, while submitNewParticipant passes them the other
        // way round.
        DoodleApi.getInstance().getParticipantService().loadParticipantByKey(
                getActivity(),
                UserManager.getInstance().getAccessToken(),
                getPoll().optionsHash,
                getPoll().id,
                participant,
                participantKey,
                participantCallback
        );
    }


    /**
     * Saves Participant in Background.
     */
    private void submitNewParticipant(Participant participant, ResultCallback2<Participant> participantCallback) {
        // Sends the new participant. The result arrives at the given ParticipantSaveCallback.
        DoodleApi.getInstance().getParticipantService().loadParticipant(
                getActivity(),
                UserManager.getInstance().getAccessToken(),
                getPoll().id,
                getPoll().optionsHash,
                participantKey,
                participant,
                participantCallback);
    }

    private void askExtraInfo(List<Integer> answers) {
        // The dialog carries the chosen answers, so its callback can save them together with the
        // details entered.
        AskExtraDialogFragment askDialog = AskExtraDialogFragment.newInstance(ScreenType.POLL_LIST_VIEW);
        askDialog.setAnswerIds(answers);
        Poll poll = getPoll();
        Bundle args = askDialog.getArguments();

        // Only the fields the poll asks for are flagged, and the dialog is told the initiator's
        // name.
        if (poll.isAskAddress()) args.putBoolean("extra.bool.ask.address", true);
        if (poll.isAskEmail()) args.putBoolean("extra.bool.ask.email", true);
        if (poll.isAskPhone()) args.putBoolean("extra.bool.ask.phone", true);
        args.putString("extra.string.admin.name", poll.initiator.name);

        User user = UserManager.getInstance().getUser();
        // Without a logged-in user no dialog is shown. The wheel, the save flag and the footer are
        // restored as if nothing had started.
        if (user == null) {
            Ln.e("User is null");
            hideProgressWheel();
            saveInProgress = false;
            scheduleFooterUpdate();
        } else {
            Participant participant = PollUtils.findParticipant(poll, user);
            // A new participant gets the user's name prefilled. An existing one gets the stored
            // name, address, email and phone.
            if (participant == null) {
                args.putString("extra.string.ask.address.name", user.name);
            } else {
                String name = (participant.firstName != null ? participant.firstName : "")
                        + " "
                        + (participant.lastName != null ? participant.lastName : "");
                if (name.length() == 0) {
                    name = participant.name != null ? participant.name : "";
                }
                args.putString("extra.string.ask.address.name", name);
                args.putString("extra.string.ask.address.address", participant.postalAddress);
                args.putString("extra.string.ask.email", participant.email);
                args.putString("extra.string.ask.phone", participant.phoneNumber);
            }
            askDialog.setArguments(args);
            askDialog.setCallback(new AskExtraListener());
            askDialog.show(getFragmentManager(), AskExtraDialogFragment.class.getSimpleName());
        }
    }

    class AskExtraListener extends AskExtraDialogFragment.ExtraAnswerCallback {
        @Override
        public void onAnswered(List<Integer> preferences, String name, String lastName, String address, String email, String phone) {
            // Saves with the entered details, but only while the fragment is still attached.
            if (isAdded()) saveParticipation(preferences, name, lastName, address, email, phone);
        }

        @Override
        public void onAction() {
            // Cancels the pending save: the wheel is hidden, the poll is reloaded and the flag is
            // cleared so another save can start.
            if (isAdded()) {
                hideProgressWheel();
                reloadPoll();
                saveInProgress = false;
            }
        }
    }

    private void showEditedErrorDialog(int message) {
        Bundle arguments = new Bundle();
        // Close finishes the activity, and reload refetches the poll.
        arguments.putInt("extra.int.title.id", R.string.poll_edited_error_title);
        arguments.putInt("extra.int.message.id", message);
        arguments.putInt("extra.int.negative.button.label", R.string.close);
        arguments.putInt("extra.int.positive.button.label", R.string.reload);
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setArguments(arguments);
        dialog.setListener(new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onPositiveClick() {
                reloadPoll();
            }

            @Override
            public void onNegativeClick() {
                if (isAdded()) {
                    getActivity().finish();
                }
            }

            @Override
            public void onNeutralClick() {
                //do nothing
            }
        });
        // Shown without a tag, so it cannot be found again by tag.
        dialog.show(getFragmentManager(), null);
    }

    private String getParticipantName() {
        SharedPreferences preferences = PrefsHelper.getPrefs(getActivity());
        String userId = getPoll().id;
        // A name stored per poll in preferences takes precedence. For example, none stored, a
        // matching participant named "Ann" gives "Ann". With no match, the user's name is used, or
        // the fixed default if there is no user name.
        String consentName = preferences.getString("com.zenvonia.prefs.poll.participant.name." + userId, null);
        if (consentName == null) {
            User user = UserManager.getInstance().getUser();
            if (getPoll().participants != null) for (Participant p : getPoll().participants) {
                if (p != null && user != null && user.id.equals(p.userId)) {
                    return p.name;
                }
            }
            // if not found analyse the user
            if (user != null && user.name != null) {
                consentName = user.name;
            } else {
                consentName = "Doodle User";
            }
        }
        return consentName;
    }

    private String getParticipantAvatarUrl() {
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            // The matching participant's large avatar wins over the account avatar. Without a user
            // the result is null, and initials are shown.
            if (getPoll().participants != null) for (Participant p : getPoll().participants) {
                if (user.id.equals(p.userId))
                    return p.largeAvatarUrl;
            }
            return user.avatarLargeUrl;
        } else {
            return null;
        }
    }

    @Override
    public void onEditModeChanged(boolean adminEditing) {
        // An admin gets the dialog that can act on invitees and reports back through this
        // fragment. Anyone else gets a message naming the poll's initiator.
        if (adminEditing) {
            RecentInvitees invitees = host.getPollNavigator();
            CannotParticipateDialogs.showCannotParticipateAdmin(getContext(), getFragmentManager(), getPoll(), invitees, this);
        } else {
            CannotParticipateDialogs.showCannotParticipateOther(getContext(), getFragmentManager(), getPoll().initiator.name);
        }
    }

    /**
     * Handles the calendar explanation dialog: accepting requests the permission, and declining
     * stores NO_THANKS in preferences.
     */
    private class CalendarPermissionListener extends SimpleDialogFragment.Callback {

        @Override
        public void onPositiveClicked(SimpleDialogFragment dialogFragment) {
            PermissionsHelper.getInstance().getCalendarHandler().requestPermission(BasicPollFragment.this);
        }

        @Override
        public void onNegativeClicked(SimpleDialogFragment dialogFragment) {
            // store this by the action taken
            PrefsHelper.getEditor(getContext()).putString("com.zenvonia.prefs.permission.calendar", PermissionStatus.NO_THANKS.name()).commit();
        }
    }

    private void checkCalendarPermission() {
        // Explanation, grant and denial each lead to their own action below. Any other status
        // leaves the calendar untouched.
        PermissionStatus status = PermissionsHelper.getInstance().getCalendarHandler().checkPermission(getActivity(), PermissionGroup.CALENDAR, false);
        switch (status) {
            case SHOW_EXPLANATION:
                PermissionsHelper.getInstance().getCalendarHandler().showExplanation(getContext(), getChildFragmentManager(), PermissionPrompt.CALENDAR_POLL, new CalendarPermissionListener());
                break;
            case GRANTED:
                onGranted();
                break;
            case DENIED:
                PermissionsHelper.getInstance().getCalendarHandler().requestPermission(this);
                break;
        }
    }

    @Override
    public void onPollCreated(SimpleDialogFragment dialogFragment, Poll poll) {
        // The poll is saved whether or not the fragment is still shown. The UI steps need both
        // this fragment and the dialog to be attached.
        PollManager.getInstance().savePoll(poll);
        if (isAdded() && dialogFragment.isAdded()) {
            reloadPoll();
            SnackbarHelper.showResource(this.getActivity().findViewById(R.id.container), getContext(), R.string.invite_only_admin_invited, Snackbar.LENGTH_SHORT);
            dialogFragment.dismiss();
        }
    }

    @Override
    public void onPollCreateFailed(final SimpleDialogFragment dialogFragment, final ApiError apiError) {
        if (isAdded() && dialogFragment.isAdded()) {
            // Shows the first error as a toast and stops the dialog's progress indicator on the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Error error = new ErrorHandler(apiError).getFirstError();
                    error.showMessageAsToast(getActivity(), false);
                    dialogFragment.hideProgress();
                }
            });
        }
    }

    public void setOptionsFilter(ThemeBackground.BackgroundStyle filter) {
        // Ignored until the adapter exists.
        if (adapter != null) adapter.updateHeaderTheme(filter);
    }

    /**
     * Fills the area below the last list item with the given color.
     */
    static class BottomFillDecoration extends RecyclerView.ItemDecoration {

        /**
         * Its color is set once from the constructor argument.
         */
        private Paint paint = new Paint();

        BottomFillDecoration(int backgroundColor) {
            paint.setColor(backgroundColor);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            int childCount = parent.getChildCount();
            if (childCount > 0) {
                View endOfList = parent.getChildAt(parent.getChildCount() - 1);
                int endOfListBottom = endOfList.getBottom();
                int listBottom = parent.getBottom();
                // Fills only a positive gap. For example, a list bottom of 1200 with the last row
                // ending at 900 paints the band from 900 to 1200, and a full list paints nothing.
                if (listBottom - endOfListBottom > 0) {
                    c.drawRect(0, endOfListBottom, parent.getRight(), listBottom, paint);
                }
            }
        }
    }
}
