package com.zenvonia.fragments.dashboard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.activities.ChatActivity;
import com.zenvonia.activities.ParticipationMatrixActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.models.enums.StatesType;
import com.zenvonia.views.DoubleTextView;
import com.zenvonia.views.dashboard.ClosedPollView;

import java.util.List;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import unnamed.ListItem;
import unnamed.OptionFormatter;
import unnamed.OptionViewHolder;
import unnamed.ParticipationText;
import unnamed.PollItem;
import unnamed.PollUtils;
import unnamed.PrefsHelper;
import unnamed.SharePollContract;
import unnamed.StringUtils;
import unnamed.UserManager;
import unnamed.ViewTypeDelegate;

/**
 * Row delegate for regular polls. It claims every PollItem in the list.
 */
public class DashboardPollAdapterDelegate extends ViewTypeDelegate<PollItem, ListItem> {
    private final boolean compactMode;
    private final boolean showStatus;
    private final SharePollContract.PollListener actionListener;

    /**
     * compactMode turns off the width check that shortens the comment text. actionListener is
     * handed to each holder and passed on to the closed-poll view.
     */
    public DashboardPollAdapterDelegate(boolean compactMode, boolean showStatus, SharePollContract.PollListener actionListener) {
        this.compactMode = compactMode;
        this.showStatus = showStatus;
        this.actionListener = actionListener;
    }

    @Override
    public boolean isForViewType(List<ListItem> items, int position, ListItem listItem) {
        return listItem instanceof PollItem;
    }

    @Override
    public OptionViewHolder<PollItem> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new DashboardPollViewHolder(inflater.inflate(R.layout.item_poll_entry, parent, false), actionListener);
    }

    /**
     * Rebinding for a recycled row must reset every view it touches. For this reason, visibility,
     * texts and click listeners are all set on each bind.
     */
    public class DashboardPollViewHolder extends OptionViewHolder<PollItem> {
        private final Context context;
        private final SharePollContract.PollListener actionListener;

        //header with info
        @Bind(R.id.riv_pe_avatar)
        ImageView mAvatar;
        @Bind(R.id.tv_pe_initials)
        TextView mInitials;
        @Bind(R.id.dtv_pe_title_author)
        DoubleTextView mTitleAuthor;
        @Bind(R.id.v_pe_unread)
        View mUnread;
        @Bind(R.id.tv_pe_time_last_activity)
        TextView mTimeOfLastActivity;

        //closed poll
        @Bind(R.id.cp_pe_closed_poll)
        ClosedPollView mClosedPollView;

        //participation and comments
        @Bind(R.id.ll_pe_participants)
        ViewGroup mParticipantsContainer;
        @Bind(R.id.iv_pe_participants)
        ImageView mParticipantsIcon;
        @Bind(R.id.tv_pe_participants)
        TextView mParticipants;
        @Bind(R.id.ll_pe_comments)
        ViewGroup mCommentsContainer;
        @Bind(R.id.iv_pe_comments)
        ImageView mCommentsIcon;
        @Bind(R.id.tv_pe_comments)
        TextView mComments;

        public DashboardPollViewHolder(View itemView, SharePollContract.PollListener actionListener) {
            super(itemView);
            this.context = itemView.getContext();
            this.actionListener = actionListener;
        }

        /**
         * Binds the header, then the closed-poll block, then the participation and comment counts.
         */
        public void setItem(PollItem item) {
            super.setItem(item);

            bindHeader(item.getPoll());
            bindClosedPoll(item.getPoll(), actionListener);
            bindParticipants(item.getPoll());
        }

        @Override
        public boolean isLongClickable() {
            return true;
        }

        private void bindHeader(Poll poll) {
            //bind header
            if (!StringUtils.isBlank(poll.initiator.avatarLargeUrl)) {
                Picasso.with(context).load(poll.initiator.avatarLargeUrl).into(mAvatar, new Callback() {
                    @Override
                    public void onSuccess() {
                        mAvatar.setVisibility(View.VISIBLE);
                        mInitials.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        mAvatar.setVisibility(View.GONE);
                        mInitials.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                mAvatar.setVisibility(View.GONE);
            }
            // This runs after the avatar load is started, so initials show until an onSuccess call
            // hides them.
            mInitials.setText(StringUtils.getInitials(poll.initiator.name));
            mInitials.setVisibility(View.VISIBLE);

            mTitleAuthor.setTexts(poll.title, poll.initiator.name, false);

            // The latest change is formatted relative to the current time.
            String timeText = OptionFormatter.formatLatestActivity(context, poll.getLatestChange(), System.currentTimeMillis());
            mTimeOfLastActivity.setText(timeText);

            //unread unless the poll is archived or was viewed after its latest change
            long lastLogin = PrefsHelper.getPrefs(context).getLong("com.zenvonia.prefs.user.login.time", 0);
            // If a poll has no stored view time, the last login time is used instead. For example,
            // with login at 1000 and latestChange at 1500 the dot shows, but at 900 it does not.
            // With no stored login the default is 0, so any poll with a positive change time
            // counts as unread.
            long lastViewed = PrefsHelper.getPrefs(context).getLong("com.zenvonia.prefs.poll.last.time.viewed." + poll.id, lastLogin);
            mUnread.setVisibility((poll.isArchived || lastViewed >= poll.getLatestChange()) ? View.GONE : View.VISIBLE);
        }

        private void bindClosedPoll(Poll poll, SharePollContract.PollListener listener) {
            // Only closed polls show this block. All others hide it, so a recycled row does not
            // keep it visible.
            if (poll.state == StatesType.CLOSED) {
                mClosedPollView.setVisibility(View.VISIBLE);
                mClosedPollView.setPoll(poll, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the closed-poll block acts like tapping the row itself.
                        itemView.performClick();
                    }
                }, listener);
            } else {
                mClosedPollView.setVisibility(View.GONE);
            }
        }

        private void bindParticipants(final Poll poll) {
            final User currentUser = UserManager.getInstance().getUser();
            boolean isParticipant = PollUtils.findParticipant(poll, currentUser) != null;
            // A null participant list counts as 0.
            int participantsCount = poll.participants != null ? poll.participants.size() : 0;
            final String participantsText = ParticipationText.getParticipationText(context, isParticipant, participantsCount);

            mParticipants.setText(participantsText);
            // The listener is replaced on each bind and captures the poll now bound, not an
            // earlier one.
            mParticipantsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ParticipationMatrixActivity.class);
                    intent.putExtra("extra.poll.id", poll.getId());
                    context.startActivity(intent);
                }
            });

            if (poll.comments == null) {
                //no comment list: "0" for hidden polls with an admin key, else the comment label
                if (poll.isHidden() && !TextUtils.isEmpty(poll.getAdminKey()))
                    mComments.setText("0");
                else
                    mComments.setText(R.string.comment);
            } else
                mComments.setText(String.valueOf(poll.comments.size()));

            //if the participants and comments texts don't fit the screen width, show only the comment count
            if (!compactMode && !poll.isHidden()) {
                // Uses the display width rather than the row's measured width.
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

                // These casts require the containers to sit in a RelativeLayout and the icons in a
                // LinearLayout. Changing those parents in the layout throws ClassCastException.
                RelativeLayout.LayoutParams participantsLp = (RelativeLayout.LayoutParams) mParticipantsContainer.getLayoutParams();
                LinearLayout.LayoutParams participantsImageLp = (LinearLayout.LayoutParams) mParticipantsIcon.getLayoutParams();

                RelativeLayout.LayoutParams commentsLp = (RelativeLayout.LayoutParams) mCommentsContainer.getLayoutParams();
                LinearLayout.LayoutParams commentsImageLp = (LinearLayout.LayoutParams) mCommentsIcon.getLayoutParams();

                // Measures the full comment label, not the current text, so the result does not
                // depend on the comment count.
                float needRoomForText = mParticipants.getPaint().measureText(participantsText)
                        + mComments.getPaint().measureText(context.getString(R.string.comment));
                // Icon widths must be fixed pixel values. MATCH_PARENT and WRAP_CONTENT are
                // negative constants and would add width here. For example, 1080 screen pixels
                // minus 300 of margins, icons and padding leaves 780.
                float availableWidth = screenWidth
                        - participantsLp.leftMargin - participantsLp.rightMargin - participantsImageLp.width
                        - participantsImageLp.rightMargin - mParticipantsContainer.getPaddingLeft() - mParticipantsContainer.getPaddingRight()
                        - commentsLp.leftMargin - commentsLp.rightMargin - commentsImageLp.width - commentsImageLp.rightMargin
                        - mCommentsContainer.getPaddingLeft() - mCommentsContainer.getPaddingRight();

                // Only switches to the bare count. A wide enough screen keeps the text set above.
                if (needRoomForText > availableWidth) {
                    // Shows "0" when there is no comment list.
                    int commentsCount = poll.comments != null ? poll.comments.size() : 0;
                    mComments.setText(String.valueOf(commentsCount));
                }
            }

            //on click listener taking to the chat
            mCommentsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = ChatActivity.createIntent(context, poll.getId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
