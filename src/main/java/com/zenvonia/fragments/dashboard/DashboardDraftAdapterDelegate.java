/*
 * Shows draft polls in the dashboard list. isForViewType claims DraftPollItem entries,
 * createViewHolder inflates the draft row, and the holder's setItem fills the row from the item's
 * parsed poll. The title falls back to a bracketed placeholder, and the subtitle shows the draft's
 * creation date. The avatar area shows the picture or the initials of the user from UserManager.
 * Holders report themselves as long-clickable.
 */
package com.zenvonia.fragments.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.views.DoubleTextView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import unnamed.DraftPollItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import unnamed.ListItem;
import unnamed.OptionViewHolder;
import unnamed.StringUtils;
import unnamed.UserManager;
import unnamed.ViewTypeDelegate;

public class DashboardDraftAdapterDelegate extends ViewTypeDelegate<DraftPollItem, ListItem> {

    @Override
    public boolean isForViewType(List<ListItem> items, int position, ListItem listItem) {
        return listItem instanceof DraftPollItem;
    }

    @Override
    public OptionViewHolder<DraftPollItem> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new DashboardDraftViewHolder(inflater.inflate(R.layout.item_poll_draft, parent, false));
    }

    public class DashboardDraftViewHolder extends OptionViewHolder<DraftPollItem> {
        @Bind(R.id.dtv_pe_title_author)
        protected DoubleTextView title;
        @Bind(R.id.tv_pe_initials)
        protected TextView initials;
        @Bind(R.id.riv_pe_avatar)
        protected ImageView avatar;
        @Bind(R.id.tv_pe_time_last_activity)
        protected TextView lastActivity;

        public DashboardDraftViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setItem(DraftPollItem item) {
            super.setItem(item);

            // All of the binding below depends on the parsed poll; when it is null, none of the
            // views are updated.
            Poll poll = item.getDraftPoll().parsedPoll;

            //bind header
            Context context = itemView.getContext();

            if (poll != null) {
                String titleText = poll.getTitle();
                // A null or empty title is replaced by the no-title resource text wrapped in
                // parentheses.
                if (titleText == null || titleText.length() == 0)
                    titleText = String.format("(%s)", itemView.getContext().getResources().getString(R.string.dashboard_draft_no_title));

                title.setTexts(titleText, "", false);
                DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
                // The created_on resource serves as a format pattern behind a leading comma and
                // space. Its argument is the draft timestamp, read as epoch milliseconds and
                // formatted in the default locale's long date style.
                String formattedCreationDate = ", " + context.getString(R.string.created_on);
                formattedCreationDate = String.format(formattedCreationDate, df.format(new Date(item.getDraftPoll().getTimestamp())));
                lastActivity.setText(formattedCreationDate);

                // The avatar comes from the user held by UserManager, not from the poll; when
                // there is no user, the avatar and initials are left as they are.
                final User user = UserManager.getInstance().getUser();

                if (user != null) {
                    if (!StringUtils.isBlank(user.avatarLargeUrl)) {
                        // Picasso loads in the background, so visibility is set in the callback.
                        // Success shows the image and hides the initials, and failure falls back
                        // to initials built from the final captured user's name.
                        Picasso.with(context).load(user.avatarLargeUrl).into(avatar, new Callback() {
                            @Override
                            public void onSuccess() {
                                avatar.setVisibility(View.VISIBLE);
                                initials.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                avatar.setVisibility(View.GONE);
                                initials.setVisibility(View.VISIBLE);
                                initials.setText(StringUtils.getInitials(user.name));
                            }
                        });
                    } else {
                        // A blank URL skips the request, and the initials are shown at once.
                        avatar.setVisibility(View.GONE);
                        initials.setVisibility(View.VISIBLE);
                        initials.setText(StringUtils.getInitials(user.name));
                    }
                }
            }
        }

        @Override
        public boolean isLongClickable() {
            return true;
        }
    }
}
