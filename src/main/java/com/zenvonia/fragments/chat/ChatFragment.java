/*
 * Shows a poll's comment thread in a list and lets the user post, copy, delete and retry comments.
 * EntryList merges the poll's server comments with the rows CommentRepository returns for the
 * poll, and push events append live comments at the end. The fragment listens to EventBus and to
 * the repository only between onStart and onStop, and the repository callbacks reload or prune the
 * list. A main-thread timer rebinds all rows every 15 seconds so the relative times stay current.
 * A layout listener, when attached, scrolls to the newest entry whenever the keyboard appears or
 * hides.
 */
package com.zenvonia.fragments.chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.AppApplication;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.fragments.dialog.bottomsheet.SimpleBottomSheet;
import com.zenvonia.logic.db.models.CommentEntry;
import com.zenvonia.logic.db.models.SyncStatus;
import com.zenvonia.model.events.push.CommentedEvent;
import com.zenvonia.models.Comment;
import com.zenvonia.models.push.Aps;
import com.zenvonia.models.response.ResponseData;
import com.zenvonia.views.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;

import roboguice.util.Ln;

import unnamed.Analytics;
import unnamed.AnalyticsProvider;
import unnamed.ApiError;
import unnamed.BaseFragment;
import unnamed.CommentRepository;
import unnamed.AgeFormatter;
import unnamed.FontHelper;
import unnamed.PollCommentEvent;
import unnamed.PollManager;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.StringUtils;
import unnamed.UserManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import de.greenrobot.event.EventBus;
import android.support.v4.graphics.drawable.DrawableCompat;

public class ChatFragment extends BaseFragment {
    public static final String TAG = ChatFragment.class.getSimpleName();
    /**
     * Bundle key for the unsent draft text in the saved state.
     */
    private static final String SAVE_CURRENT_MESSAGE = "poll.chat.current.message";
    /**
     * The same key is used in the arguments from newInstance and in the saved state, so both paths
     * read the poll id the same way.
     */
    private static final String EXTRA_POLL_ID = "extra.poll.id";
    /**
     * Interval between row rebinds in refresh: 15 s gives 15000 ms.
     */
    private static final long REFRESH_DELAY_MS = TimeUnit.SECONDS.toMillis(15);

    @Inject
    public CommentRepository commentManager;
    @Bind(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    @Bind(R.id.et_ch_text)
    protected EditText mEditText;
    @Bind(R.id.ll_ch_no_messages)
    protected LinearLayout mNoMessagesLayout;
    @Bind(R.id.ll_ch_user_msg_wrapper)
    protected View mMessageWrapper;
    @Bind(R.id.tv_ch_no_comments_title)
    protected TextView mNoCommentsTitle;
    @Bind(R.id.tv_ch_no_comments_subtitle)
    protected TextView mNoCommentsSubtitle;
    @Bind(R.id.iv_ch_send)
    protected View mSendButton;

    /**
     * Created in onViewCreated; the event and repository callbacks use it without a null check.
     */
    protected SimpleAdapter adapter;
    /**
     * Resolved from PollManager's cache by id; most methods dereference it directly, so the id
     * must map to a cached poll.
     */
    protected Poll poll;
    /**
     * Keeps the live-chat analytics event to at most one per fragment instance.
     */
    private boolean liveAnalyticsSent;
    /**
     * A single instance, so onStop removes exactly the listener that onStart added.
     */
    private CommentRepository.CommentListener commentCallback = new CommentCallback();

    /**
     * The poll id travels in the arguments so that a recreated fragment can look the poll up
     * again.
     */
    public static ChatFragment newInstance(String pollId) {
        Bundle b = new Bundle();
        b.putString(EXTRA_POLL_ID, pollId);

        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, before onViewCreated and onStart use commentManager.
        AppApplication.getAppComponent(getActivity().getApplication()).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ch_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Closes any entry menu sheet still showing, since its item listener holds an entry from
        // the list that is about to be rebuilt.
        SimpleBottomSheet.dismissIfShown(getFragmentManager());
        adapter = new SimpleAdapter(new ResourcesHolder(getActivity()));
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.hasFixedSize();
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(adapter);
        listenKeyboardLayout();

        final String pollId;
        final Bundle args = getArguments();
        // On recreation the draft and poll id come from the saved state, and the poll is fetched
        // again; on success the fetched copy replaces poll and the list is redrawn, on error only
        // a snackbar appears and the cached copy stays.
        if (savedInstanceState != null) {
            mEditText.setText(savedInstanceState.getString(SAVE_CURRENT_MESSAGE, ""));
            mEditText.setSelection(mEditText.getSelectionStart());
            pollId = savedInstanceState.getString(EXTRA_POLL_ID);
            poll = PollManager.getInstance().getPoll(pollId);

            PollManager.getInstance().fetchPoll(getActivity(), poll.getId(), poll.getAdminKey(),
                    poll.participantKey, new PollManager.PollCallback() {

                        @Override
                        public void onPollSaved(Poll p) {
                            poll = p;
                            showComments();
                        }

                        @Override
                        public void onPollError(ApiError apiError, Poll p) {
                            showErrorSnackbar();
                        }
                    });
        } else {

            // First creation: the id comes from the arguments set by newInstance.
            if (args != null && args.containsKey(EXTRA_POLL_ID)) {
                pollId = args.getString(EXTRA_POLL_ID);
                poll = PollManager.getInstance().getPoll(pollId);
            }
        }

        // Only afterTextChanged is used, to keep the send button in step with the text after every
        // edit.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSendButton();
            }
        });

        // On a hidden poll, a user holding the admin key loses the input row and the subtitle;
        // every other user keeps the input and sees the hidden-poll title instead.
        if (poll.isHidden()) {

            if (!TextUtils.isEmpty(poll.getAdminKey())) {
                mMessageWrapper.setVisibility(View.GONE);
                mNoCommentsSubtitle.setVisibility(View.GONE);
            } else {
                mNoCommentsTitle.setText(R.string.no_comments_title_hidden_poll);
            }
        }
        // showComments fills the list, scheduleRefresh starts the periodic rebind chain, and
        // updateSendButton sets the button for a restored draft or an empty field.
        showComments();

        scheduleRefresh();

        updateSendButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The poll id is saved with the draft so restoring does not depend on the arguments.
        outState.putString(SAVE_CURRENT_MESSAGE, mEditText.getText().toString());
        outState.putString(EXTRA_POLL_ID, poll.getId());

    }

    /**
     * EventBus delivers push comment events here. Only an event with an alert key whose poll id
     * matches the shown poll is taken, and its author is the first localization argument of the
     * alert.
     */
    public void onEvent(CommentedEvent event) {

        if (event.pushMessage != null
                && hasAlertKey(event.pushMessage.aps)
                && event.pushMessage.pollId.equals(poll.id)) {

            // On extra-large landscape screens the event delivery is cancelled only while this
            // view is missing or not visible. On every other screen it is always passed on.
            if (isXLargeScreen() && getResources().getConfiguration().orientation == Configuration
                    .ORIENTATION_LANDSCAPE) {
                if (getView() == null || getView().getVisibility() != View.VISIBLE) {
                    EventBus.getDefault().cancelEventDelivery(event);
                }
            } else {
                EventBus.getDefault().cancelEventDelivery(event);
            }

            Ln.d("CommentedEvent Success");
            String author = event.pushMessage.aps.alert.locArgs.get(0);
            // The timestamp is capped at the current time, so a push stamped ahead of the device
            // clock never shows a future age. addEntry posts to the UI thread, so the row appears
            // after this method returns.
            adapter.addEntry(new ChatEntry(String.valueOf(event.getPushMessage().commentId),
                    ChatEntry.Sender.OTHER, author, event.getPushMessage().comment,
                    Math.min(System.currentTimeMillis(), event.pushMessage.timestamp),
                    event.pushMessage.userAvatarUrl, false));
            // The empty-state view is hidden as soon as a live comment arrives.
            mNoMessagesLayout.setVisibility(View.GONE);
            if (!liveAnalyticsSent) {
                liveAnalyticsSent = true;
                Analytics.getInstance().track("pm_received_live_chat").to(AnalyticsProvider
                        .FIREBASE).send();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Priority 20 delivers events to this fragment before subscribers of lower priority, which
        // is what lets onEvent cancel a comment push it has consumed.
        EventBus.getDefault().register(this, 20);
        // Repository results only reach this fragment while it is started.
        commentManager.addListener(commentCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        commentManager.removeListener(commentCallback);
    }

    @Override
    public void onDestroy(){
    	super.onDestroy();
         ButterKnife.unbind(this);
        // Local comments stored for a hidden poll are deleted when the fragment is destroyed.
        if (poll.isHidden()) {
            commentManager.deleteCommentsForPoll(poll.getId());
        }
    }

    /**
     * Each call posts one delayed run on the main looper; refresh posts the next one, forming a
     * chain.
     */
    protected void scheduleRefresh() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, REFRESH_DELAY_MS);
    }

    protected void refresh() {
        // The chain ends once the fragment is no longer added; notifyDataSetChanged rebinds every
        // row, which rebuilds each title with its relative age.
        if (isAdded()) {
            adapter.notifyDataSetChanged();
            scheduleRefresh();
        }
    }

    /**
     * Collapses runs of blank lines, clears the field and hands the text to the repository under
     * the user's name, then reload merges the repository's rows for this poll into the list and
     * scrolls to the end. Example: "a\n\n\nb" becomes "a\n\nb" after the first pass of replace and
     * "a\nb" after the second, at which point the loop stops.
     */
    @OnClick(R.id.iv_ch_send)
    protected void onSendClick() {
        String msg = mEditText.getText().toString();
        if (msg.length() > 0) {
            while (msg.contains("\n\n")) {
                msg = msg.replace("\n\n", "\n");
            }
            // Clearing the field triggers the TextWatcher, which disables the button; the explicit
            // call sets the same state.
            mEditText.setText("");
            updateSendButton();

            final User user = UserManager.getInstance().getUser();

            if (mNoMessagesLayout.getVisibility() != View.GONE) {
                mNoMessagesLayout.setVisibility(View.GONE);
            }

            commentManager.createComment(poll.id, user.name, msg);
            adapter.reload();
            adapter.scrollToBottom();
        }
    }

    /**
     * Dimmed to 30% alpha and disabled while the field is empty, so a click only reaches
     * onSendClick when there is text.
     */
    private void updateSendButton() {
        if (mEditText.getText().length() > 0) {
            mSendButton.setAlpha(1.0f);
            mSendButton.setActivated(true);
            mSendButton.setEnabled(true);
        } else {
            mSendButton.setAlpha(0.3f);
            mSendButton.setActivated(false);
            mSendButton.setEnabled(false);
        }
    }

    /**
     * Sets failed and clears pending, which MyChatEntryViewHolder shows as a progress bar, then
     * resends with the row's local id. getRowId returns -1 for a wrapper without a local row or
     * row id, and then only an error is logged.
     */
    private void retryComment(int pos) {
        ChatEntry entry = adapter.getEntries().getEntry(pos);
        entry.pending = false;
        entry.failed = true;
        adapter.refreshRow(pos);

        long rowId = adapter.entries.getRowId(pos);
        if (rowId >= 0) {
            commentManager.createCommentWithId(poll.id, entry.author, entry.text, rowId);
        } else {
            Ln.e("Row Id " + rowId + " not found");
        }
    }

    private void showEntryMenu(final EntryWrapper entry) {
        // A user with a non-null admin key may delete any comment; everyone else only their own.
        final boolean canDelete = (poll.adminKey != null || ChatEntry.Sender.MY.equals(entry.chatEntry.sender));

        SimpleBottomSheet sheet = new SimpleBottomSheet.Builder()
                .addItem(R.string.copy, R.drawable.ic_content_copy_48dp, R.color.ink200)
                .addItem(R.string.delete, R.drawable.ic_delete_24dp, R.color.ink200)
                .removeItem(canDelete ? 0 : R.string.delete)
                .build();
        sheet.show(getActivity().getSupportFragmentManager());
        sheet.setListener(new SimpleBottomSheet.ItemClickListener() {

            @Override
            public void onItemClick(SimpleBottomSheet.Item item) {
                // Items are told apart by their text resource id.
                switch (item.getTextRes()) {
                    case R.string.copy:
                        copyToClipboard(entry.getEntry());
                        break;

                    case R.string.delete:
                        deleteEntry(entry);
                        break;
                }
            }
        });
    }

    /**
     * An entry with a server id is deleted through the repository and leaves the list only when
     * onCommentDeleted reports that id. An entry without one has its local row deleted and is
     * removed from the list at once.
     */
    private void deleteEntry(EntryWrapper entry) {
        ChatEntry item = entry.getEntry();
        if (item != null && item.serverId != null) {
            commentManager.deleteComment(poll.getId(), item.serverId, poll.adminKey);
        } else {
            commentManager.deleteCommentRow(entry.commentEntry.getId());
            adapter.removeItem(entry);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The clip is labelled with the R.string.url text. A failure from the clipboard service is
     * logged to Crashlytics, and the toast is shown in either case.
     */
    private void copyToClipboard(ChatEntry entry) {
        if (entry != null && entry.text != null && !TextUtils.isEmpty(entry.text)) {
            try {
                ClipboardManager clipboard =
                        (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getActivity().getString(R.string.url),
                        entry.text);
                clipboard.setPrimaryClip(clip);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
            Toast.makeText(getActivity(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        } else {
            Ln.e("Chat Entry or text null");
        }
    }

    /**
     * Counts the keyboard as shown when the root view is taller than the visible window frame by
     * at least threshold dp. Only a change of that state scrolls the list, so repeated layout
     * passes do not keep scrolling.
     */
    private void listenKeyboardLayout() {

        if (getView() != null && getView().getViewTreeObserver() != null) {
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {

                private boolean keyboardShown;
                private final Rect visibleFrame;
                private final int threshold;

                {
                    // Hidden height in dp above which the keyboard counts as shown, larger on API 21+
                    threshold = 50 + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0) + 50;
                    visibleFrame = new Rect();
                }

                @Override
                public void onGlobalLayout() {
                    if (getView() != null) {
                        // Converted on each pass, so the current display metrics apply: 148 dp at
                        // density 2.0 gives 296 px.
                        int thresholdPx =
                                (int) TypedValue.applyDimension(TypedValue
                                        .COMPLEX_UNIT_DIP, threshold,
                                        getView().getResources().getDisplayMetrics());
                        getView().getWindowVisibleDisplayFrame(visibleFrame);
                        // Example: root height 1920 px and visible frame height 1000 px leave a
                        // gap of 920 px, which is at least 296 px, so the keyboard counts as
                        // shown.
                        boolean visible = getView().getRootView().getHeight() -
                                (visibleFrame.bottom - visibleFrame.top) >= thresholdPx;
                        if (visible != keyboardShown) {
                            keyboardShown = visible;
                            if (adapter != null) {
                                adapter.scrollToBottom();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the list from poll.comments, marking comments whose user id equals the signed-in
     * user's as MY so they use the own-row layout. With no server comments, setEntries still
     * merges the repository's rows, so the empty view appears only when nothing was merged in.
     */
    public void showComments() {
        if (isAdded()) {
            User user = UserManager.getInstance().getUser();

            if (poll != null && poll.comments != null && poll.comments.size() != 0) {
                List<ChatEntry> entries = new ArrayList<ChatEntry>(poll.comments.size());
                for (Comment comment : poll.comments) {
                    ChatEntry.Sender sender;
                    if (user.id.equals(comment.userId)) {
                        sender = ChatEntry.Sender.MY;
                    } else {
                        sender = ChatEntry.Sender.OTHER;
                    }

                    ChatEntry entry = new ChatEntry(String.valueOf(comment.id), sender,
                            comment.author, comment.text, comment.timestamp, comment
                            .largeAvatarUrl, false);
                    entries.add(entry);
                }
                adapter.updateEntries(entries);
            } else {
                adapter.updateEntries(new ArrayList<ChatEntry>());
                mNoMessagesLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

                // Focus is not requested on a large landscape tablet, nor for an admin of a hidden
                // poll, whose input row onViewCreated hides.
                boolean isXLandscape = isTablet()
                        && getResources().getConfiguration().orientation == Configuration
                        .ORIENTATION_LANDSCAPE;
                boolean hidden = poll.isHidden()
                        && !TextUtils.isEmpty(poll.getAdminKey());

                if (!isXLandscape && !hidden) {
                    mEditText.requestFocus();
                }
            }
        }
    }

    /**
     * The whole aps.alert.locKey chain must be non-null; onEvent then reads alert.locArgs from the
     * same alert.
     */
    private boolean hasAlertKey(Aps aps) {
        return aps != null && aps.alert != null && aps.alert.locKey != null;
    }

    /**
     * Shared by all row holders of an adapter, so colors, fonts, tinted dots and text sizes are
     * resolved once and not per row.
     */
    public static class ResourcesHolder {
        @BindColor(R.color.ink400)
        int ink400;
        @BindColor(R.color.ink200)
        int ink200;
        @BindColor(R.color.ink600)
        int ink600;
        @BindColor(R.color.white)
        int white;
        @BindColor(R.color.white70)
        int white70;
        @BindColor(R.color.white30)
        int white30;

        @BindDrawable(R.drawable.shape_dot_3x3)
        Drawable dot;
        @BindDrawable(R.drawable.shape_space_8dp)
        Drawable space;

        Typeface mediumFont;
        Typeface regularFont;

        //Wrapped
        Drawable dotLight;
        Drawable dotDark;

        int nameSize;
        int timeSize;

        ResourcesHolder(Activity host) {
            ButterKnife.bind(this, host);

            mediumFont = FontHelper.getTypeface(host, FontHelper.FontStyle.MEDIUM);
            regularFont = FontHelper.getTypeface(host, FontHelper.FontStyle.REGULAR);

            // SRC_IN tinting draws the dot's shape in the tint color, light for dotLight and dark
            // for dotDark.
            dotLight = DrawableCompat.wrap(dot);
            DrawableCompat.setTintMode(dotLight, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTint(dotLight, white30);

            dotDark = DrawableCompat.wrap(dot);
            DrawableCompat.setTintMode(dotDark, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTint(dotDark, ink600);

            // sp values become px through the scaled density: 13 sp at scaledDensity 2.0 gives 26
            // px, and 12 sp gives 24 px.
            nameSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 13,
                    host.getResources().getDisplayMetrics());
            timeSize = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, 12,
                    host.getResources().getDisplayMetrics());
        }
    }

    /**
     * Display model for one row. In MyChatEntryViewHolder, pending shows the error icon and allows
     * a retry, while failed shows the progress bar.
     */
    public static class ChatEntry {
        public Sender sender;
        public String author;
        public String text;
        public String serverId;
        boolean pending;
        boolean failed;
        long timestamp;
        String avatarUrl;

        public ChatEntry(String serverId, Sender sender, String author, String text, long
                timestamp, String avatar, boolean failed) {
            this.serverId = serverId;
            this.sender = sender;
            this.author = author;
            this.text = text;
            this.timestamp = timestamp;
            this.avatarUrl = avatar;
            this.failed = failed;
        }

        /**
         * The code is also the adapter's view type, so MY picks the own-row layout and OTHER the
         * layout whose avatar is always loaded.
         */
        public enum Sender {
            MY(0), OTHER(1);
            int code;

            Sender(int code) {
                this.code = code;
            }

            int getCode() {
                return code;
            }
        }
    }

    /**
     * Holds either a ChatEntry from the server or a local CommentEntry. For a local row, the
     * ChatEntry is built lazily on the first getEntry and rebuilt whenever setCommentEntry brings
     * a newer row.
     */
    class EntryWrapper {
        ChatEntry chatEntry;
        CommentEntry commentEntry;

        EntryWrapper(ChatEntry chatEntry) {
            this.chatEntry = chatEntry;
        }

        EntryWrapper(CommentEntry commentEntry) {
            this.commentEntry = commentEntry;
        }

        public ChatEntry getEntry() {
            if (chatEntry == null) {
                if (commentEntry == null) {
                    return null;
                }
                updateEntry();
            }
            return chatEntry;
        }

        void setCommentEntry(CommentEntry commentEntry) {
            this.commentEntry = commentEntry;
            updateEntry();
        }

        /**
         * serverId must be non-null; a local wrapper whose ChatEntry has not been built yet never
         * matches.
         */
        boolean matchesServerId(String serverId) {
            return chatEntry != null && serverId.equals(chatEntry.serverId);
        }

        /**
         * A local row is attributed to the current user as MY, with the current time and that
         * user's avatar. SYNC_IN_PROGRESS sets failed, which shows the progress bar, and
         * SYNC_FAILED sets pending, which shows the retry icon.
         */
        private void updateEntry() {
            chatEntry = new ChatEntry(commentEntry.getServerId(), ChatEntry.Sender.MY, commentEntry
                    .getAuthor(), commentEntry.getMsg(), System.currentTimeMillis(),
                    UserManager.getInstance().getUser().avatarLargeUrl, false);

            if (commentEntry.getStatus() == SyncStatus.SYNC_IN_PROGRESS) {
                chatEntry.failed = true;
            } else if (commentEntry.getStatus() == SyncStatus.SYNC_FAILED) {
                chatEntry.pending = true;
            }

        }

        /**
         * Compares local row ids; a wrapper built from a server comment has no CommentEntry and
         * never matches.
         */
        public boolean isSameComment(CommentEntry other) {
            return commentEntry != null && commentEntry.getId().equals(other.getId());
        }
    }

    /**
     * Ordered list backing the adapter: server entries in the order given, then local rows
     * appended by syncEntries, then live push entries appended by addEntry.
     */
    class EntryList {

        List<EntryWrapper> items = new ArrayList<>();

        void setEntries(List<ChatEntry> entries) {
            items.clear();
            for (ChatEntry entry : entries) {
                items.add(new EntryWrapper(entry));
            }

            syncEntries();
        }

        /**
         * Collects the server ids of all entries (building local ChatEntries as a side effect) and
         * passes them to deleteCommentsByServerIds before the poll's local rows are read. Each
         * local row then refreshes the wrapper with the same row id, or is appended as a new
         * wrapper. Example: wrappers for local rows 5 and 6 plus repository rows 6 and 7 give a
         * refresh of 6 and a new wrapper for 7.
         */
        void syncEntries() {
            List<String> serverIds = new ArrayList<String>();
            for (EntryWrapper en : items) {
                ChatEntry chat = en.getEntry();
                if (chat != null && chat.serverId != null) {
                    serverIds.add(chat.serverId);
                }
            }
            commentManager.deleteCommentsByServerIds(serverIds);

            List<CommentEntry> entries = commentManager.getComments(poll.getId());
            for (CommentEntry comment : entries) {
                if (containsEntry(comment)) {
                    refreshEntry(comment);
                } else {
                    items.add(new EntryWrapper(comment));
                }
            }
            
            // reload calls this directly, so the adapter is notified here as well as in
            // updateEntries.
            ChatFragment.this.adapter.notifyDataSetChanged();
        }

        void refreshEntry(CommentEntry newComment) {
            for (EntryWrapper en : items) {
                if (en.isSameComment(newComment)) {
                    en.setCommentEntry(newComment);
                }
            }
        }

        int size() {
            return items.size();
        }

        private boolean containsEntry(CommentEntry comment) {
            for (EntryWrapper en : items) {
                if (en.isSameComment(comment)) {
                    return true;
                }
            }
            return false;
        }

        EntryWrapper getItem(int position) {
            return items.get(position);
        }

        long getRowId(int position) {
            EntryWrapper en = items.get(position);
            if (en.commentEntry != null) {
                return en.commentEntry.getId() != null ? en.commentEntry.getId() : -1L;
            }
            return -1L;
        }

        /**
         * Returns the new index for notifyItemInserted.
         */
        int addEntry(ChatEntry entry) {
            items.add(new EntryWrapper(entry));
            return items.size() - 1;
        }

        /**
         * Removes only the first match and notifies the adapter itself.
         */
        void removeById(String id) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).matchesServerId(id)) {
                    items.remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * Matches by reference; the caller notifies the adapter.
         */
        void removeItem(EntryWrapper entry) {
            items.remove(entry);
        }

        ChatEntry getEntry(int position) {
            return items.get(position).getEntry();
        }
    }

    /**
     * Adapter over EntryList. updateEntries, addEntry and refreshRow do nothing once the fragment
     * is detached, and they post their notifications to the UI thread with runOnUiThread.
     */
    public class SimpleAdapter extends RecyclerView.Adapter {
        private EntryList entries;
        private ResourcesHolder resources;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ChatEntryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public SimpleAdapter(ResourcesHolder resources) {
            this.resources = resources;
            entries = new EntryList();
        }

        /**
         * The list is replaced at once; only the notify and the scroll run on the UI thread.
         */
        void updateEntries(List<ChatEntry> entries) {
            if (ChatFragment.this.isAdded()) {
                this.entries.setEntries(entries);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        scrollToBottom();
                    }
                });
            }
        }

        /**
         * The list is changed inside the posted runnable, so the insertion and its notification
         * happen together on the UI thread.
         */
        void addEntry(final ChatEntry entry) {
            if (ChatFragment.this.isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int pos = entries.addEntry(entry);
                        notifyItemInserted(pos);
                        mRecyclerView.scrollToPosition(entries.size() - 1);
                    }
                });
            }
        }

        void refreshRow(final int position) {
            if (ChatFragment.this.isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(position);
                    }
                });
            }
        }

        EntryList getEntries() {
            return entries;
        }

        void reload() {
            entries.syncEntries();
            notifyDataSetChanged();
        }

        /**
         * Scrolls to the last index, size minus one.
         */
        void scrollToBottom() {
            mRecyclerView.scrollToPosition(entries.size() - 1);
        }

        void removeById(String id) {
            entries.removeById(id);
        }
        
        void removeItem(EntryWrapper entry) {
            entries.removeItem(entry);
        }

        /**
         * Ids are positions, not values tied to a comment.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the sender code, 0 for MY and 1 for OTHER, which createHolder
            // checks; for a local row this builds its ChatEntry on first use.
            return entries.getEntry(position).sender.getCode();
        }

        public ChatEntryViewHolder createHolder(ViewGroup parent,
                                                int viewType) {
            ChatEntryViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == ChatEntry.Sender.MY.getCode()) {
                View view = inflater.inflate(R.layout.item_chat_entry_mine, parent, false);
                holder = new MyChatEntryViewHolder(view, resources);
            } else {
                View view = inflater.inflate(R.layout.item_chat_entry_others, parent, false);
                holder = new OtherChatEntryViewHolder(view, resources);
            }

            return holder;
        }

        /**
         * Reads the wrapper at getAdapterPosition instead of the position argument. The long-click
         * menu receives the wrapper, so a delete can reach its local row.
         */
        public void bindHolder(ChatEntryViewHolder holder, int position) {
            final EntryWrapper entry = entries.getItem(holder.getAdapterPosition());
            final ChatEntry chatEntry = entry.getEntry();

            holder.setLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showEntryMenu(entry);
                    return true;
                }
            });

            // When no ChatEntry can be built, only the long-click listener is set.
            if (chatEntry != null) {
                holder.bindEntry(chatEntry);
            }
        }

        /**
         * bindEntry fills the title, text and initials; each subclass decides how the avatar and
         * status views are shown.
         */
        class ChatEntryViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.tv_ch_title)
            TextView vTitle;
            @Bind(R.id.tv_ch_chat_text)
            TextView vText;
            @Bind(R.id.tv_ch_initials)
            TextView vInitials;
            @Bind(R.id.riv_ch_avatar)
            ImageView vAvatar;

            private ResourcesHolder resources;

            ChatEntryViewHolder(View itemView, ResourcesHolder resources) {
                super(itemView);
                this.resources = resources;
                ButterKnife.bind(this, itemView);
            }

            void setLongClickListener(View.OnLongClickListener listener) {
                itemView.setOnLongClickListener(listener);
            }

            public void bindEntry(ChatEntry entry) {
                vTitle.setText(buildTitle(entry, entry.sender == ChatEntry.Sender.MY, resources));
                vText.setText(entry.text);
                vInitials.setText(StringUtils.getInitials(entry.author));

                // Runs after setText because it scans the text already in the view, turning web
                // URLs into links.
                Linkify.addLinks(vText, Linkify.WEB_URLS);
            }

            /**
             * Initials stay visible under the avatar while Picasso loads. Success hides the
             * initials, and failure hides the avatar so the initials remain; without a URL the
             * avatar is hidden at once.
             */
            protected void loadAvatar(final ChatEntry entry) {
                vInitials.setVisibility(View.VISIBLE);
                vAvatar.setVisibility(View.VISIBLE);

                if (entry.avatarUrl != null && entry.avatarUrl.length() > 0) {

                    Callback listener = new Callback() {
                        @Override
                        public void onSuccess() {
                            vInitials.setVisibility(View.INVISIBLE);
                            vAvatar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            vInitials.setVisibility(View.VISIBLE);
                            vAvatar.setVisibility(View.INVISIBLE);
                        }
                    };

                    Picasso.with(getActivity())
                            .load(entry.avatarUrl)
                            .fit()
                            .into(vAvatar, listener);
                } else {
                    vAvatar.setVisibility(View.INVISIBLE);
                }
            }

            /**
             * Builds author, spacer, bullet, spacer and age. white picks white, white30 and
             * white70 in place of ink200, ink600 and ink400; the author uses the medium font at
             * nameSize, while the bullet and age use timeSize.
             */
            protected SpannableStringBuilder buildTitle(ChatEntry entry, boolean white,
                                                        ResourcesHolder resources) {
                SpannableStringBuilder title = new SpannableStringBuilder();
                SpannableString aStr = new SpannableString(entry.author);
                TextAppearanceSpan textSpan = new TextAppearanceSpan(null, Typeface.NORMAL, resources.nameSize,
                        ColorStateList.valueOf(white ? resources.white : resources.ink200), null);
                CustomTypefaceSpan fontSpan = new CustomTypefaceSpan(null, resources.mediumFont);
                aStr.setSpan(textSpan, 0, aStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                aStr.setSpan(fontSpan, 0, aStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                title.append(aStr);
                title.append(buildSeparator(resources));

                SpannableString dStr = new SpannableString("\u2022");
                TextAppearanceSpan dotSpan = new TextAppearanceSpan(null, Typeface.NORMAL, resources.timeSize,
                        ColorStateList.valueOf(white ? resources.white30 : resources.ink600), null);
                dStr.setSpan(dotSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.append(dStr);
                title.append(buildSeparator(resources));

                // The age is relative to now, which is why refresh rebinds rows periodically.
                SpannableString tStr = new SpannableString(AgeFormatter.formatAgeSince(getActivity(), new DateTime(entry.timestamp)));
                TextAppearanceSpan timeSpan = new TextAppearanceSpan(null, Typeface.NORMAL, resources.timeSize,
                        ColorStateList.valueOf(white ? resources.white70 : resources.ink400), null);
                CustomTypefaceSpan timeFontSpan = new CustomTypefaceSpan(null,
                        resources.regularFont);
                tStr.setSpan(timeSpan, 0, tStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tStr.setSpan(timeFontSpan, 0, tStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.append(tStr);

                return title;
            }

            /**
             * One space character carries an ImageSpan of the space drawable, so the gap's width
             * comes from that drawable's intrinsic width and not from the font. The shared
             * drawable's bounds are reset on each call.
             */
            protected SpannableString buildSeparator(ResourcesHolder resources) {
                SpannableString separator = new SpannableString(" ");
                resources.space.setBounds(0, 0, resources.space.getIntrinsicWidth(), resources
                        .space
                        .getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(resources.space, ImageSpan.ALIGN_BASELINE);
                separator.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return separator;
            }
        }

        class OtherChatEntryViewHolder extends ChatEntryViewHolder{
            public OtherChatEntryViewHolder(View itemView, ResourcesHolder resources) {
                super(itemView, resources);
            }

            @Override
            public void bindEntry(ChatEntry entry) {
                super.bindEntry(entry);
                // Rows from others always try to load the avatar.
                loadAvatar(entry);
            }
        }

        /**
         * Clicking an own row retries only when bindEntry marked it retryable; canRetry is cleared
         * before retryComment, so a second click before the row is rebound does nothing.
         */
        class MyChatEntryViewHolder extends ChatEntryViewHolder implements View.OnClickListener {
            @Bind(R.id.pb_ch_progress)
            ProgressBar vProgress;
            @Bind(R.id.iv_ch_error)
            ImageView vError;
            boolean canRetry;

            public MyChatEntryViewHolder(View itemView, ResourcesHolder resources) {
                super(itemView, resources);
                canRetry = false;
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (canRetry) {
                    canRetry = false;
                    retryComment(getAdapterPosition());
                }
            }

            @Override
            public void bindEntry(ChatEntry entry) {
                super.bindEntry(entry);

                // pending shows the error icon with retry enabled, failed shows the progress bar,
                // and otherwise the avatar loads; the first two also hide the initials and the
                // avatar.
                if (entry.pending) {
                    canRetry = true;
                    vInitials.setVisibility(View.INVISIBLE);
                    vAvatar.setVisibility(View.INVISIBLE);
                    vProgress.setVisibility(View.GONE);
                    vError.setVisibility(View.VISIBLE);
                } else if (entry.failed) {
                    canRetry = false;
                    vInitials.setVisibility(View.INVISIBLE);
                    vAvatar.setVisibility(View.INVISIBLE);
                    vProgress.setVisibility(View.VISIBLE);
                    vError.setVisibility(View.GONE);
                } else {
                    vProgress.setVisibility(View.GONE);
                    vError.setVisibility(View.GONE);
                    loadAvatar(entry);
                }
            }
        }
    }

    /**
     * Receives create and delete results from the repository. A creation success or error both
     * reload the list so the row's sync state is redrawn, and a success also sends analytics and
     * updates the poll notification. A delete success removes the row with that server id.
     */
    class CommentCallback extends CommentRepository.CommentListener {

        @Override
        public void onCommentCreated(Comment comment) {
            Ln.d("Success " + comment);
            adapter.reload();
            Analytics.getInstance().track(new PollCommentEvent(poll)).to(AnalyticsProvider.FIREBASE)
                    .screenType(ScreenType.POLL_LIST_VIEW)
                    .screenName(ScreenName.POLL_COMMENTS)
                    .send();
            updatePollNotification(poll.id, true, null);
        }

        @Override
        public void onCommentError(ResponseData data) {
            Ln.e("error", data);
            adapter.reload();
        }

        @Override
        public void onCommentDeleted(String serverId) {
            Ln.d("Delete success with ID: " + serverId);
            adapter.removeById(serverId);
        }

        @Override
        public void onCommentDeleteError(ResponseData data) {
            Ln.e("error", data);
        }
    }
}
