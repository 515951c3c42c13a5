/*
 * Lists the polls returned by PollManager's getMyPolls(false) beneath a single header row and
 * reports a tapped poll to a registered listener. onViewCreated binds views, hooks the host's
 * toolbar helper into list scrolling, and hands the polls to the inner adapter. The adapter shifts
 * positions by one for the header, keeps only editable polls, and sizes row margins from the
 * density the fragment stores. Each poll row holder shows an avatar or initials, the title and the
 * creation date, and forwards taps to the fragment's listener.
 */
package com.zenvonia.fragments.reuse;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvonia.activities.ReusePollActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.api.v2.model.User;
import com.zenvonia.helper.ToolbarReusePollHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import unnamed.BaseFragment;
import unnamed.DateFormatUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import unnamed.PollManager;
import unnamed.ScreenName;
import unnamed.ScreenType;
import unnamed.StringUtils;
import unnamed.UserManager;

public class ReusablePollChooserFragment extends BaseFragment {

    /**
     * Filled by ButterKnife.bind in onViewCreated and cleared by unbind in onDestroy.
     */
    @Bind(R.id.rv_rp_polls) protected RecyclerView mPolls;
    /**
     * Read when a row is tapped, not when it is bound, so a listener set after rows are bound
     * still receives selections; while null, taps do nothing.
     */
    private PollSelectedListener pollSelectedListener;
    private ToolbarReusePollHelper toolbarHelper;
    private ReusablePollsAdapter adapter;
    /**
     * Pixels per dp, stored in onViewCreated; the adapter multiplies it by 16 for row margins,
     * e.g. 32 px at density 2.0.
     */
    private float density;

    public ReusablePollChooserFragment() {
        //required empty
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking only without saved state records the screen on a fresh creation but not again
        // when it is recreated from saved state.
        if (savedInstanceState == null) {
            trackScreen(ScreenType.POLL_WIZARD, ScreenName.WIZARD_REUSE_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rp_chooser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //init view
        ButterKnife.bind(this, view);
        // The toolbar helper is wired up only when the host is a ReusePollActivity that returns a
        // non-null helper.
        if (getActivity() instanceof ReusePollActivity) {
            toolbarHelper = ((ReusePollActivity) getActivity()).getToolbarHelper();
            if (toolbarHelper != null){
                mPolls.addOnScrollListener(toolbarHelper);
                // One call with zero deltas gives the helper the list's starting position before
                // any real scroll occurs.
                toolbarHelper.onScrolled(mPolls, 0, 0);
            }
        }

        adapter = new ReusablePollsAdapter();
        adapter.setPolls(PollManager.getInstance().getMyPolls(false));
        mPolls.setAdapter(adapter);
        mPolls.setLayoutManager(new LinearLayoutManager(getContext()));
        density = getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toolbarHelper != null) { mPolls.removeOnScrollListener(toolbarHelper); }
        ButterKnife.unbind(this);
    }

    public void setPollSelectedListener(ReusablePollChooserFragment.PollSelectedListener pollSelectedListener) {
        this.pollSelectedListener = pollSelectedListener;
    }

    public interface PollSelectedListener{
        void onPollSelected(Poll poll);
    }

    /**
     * Position 0 is always the header and adapter position p maps to poll index p - 1; with three
     * polls getItemCount returns 4 and positions 1 to 3 show polls 0 to 2.
     */
    public class ReusablePollsAdapter extends RecyclerView.Adapter {

        private List<Poll> polls = new ArrayList<>();

        protected ReusablePollsAdapter() {
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header and 1 a poll row; onCreateViewHolder throws for any other type.
            if (position == 0) return 0;
            else return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 0) {
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rp_chooser_header, parent, false);
                holder = new HeaderViewHolder(headerView);
            } else if (viewType == 1) {
                View pollView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rp_poll, parent, false);
                holder = new ReusablePollViewHolder(pollView);
            } else {
                throw new IllegalArgumentException("expected header or poll view holder");
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header holder has nothing to fill, so only poll rows are bound.
            if (holder instanceof ReusablePollViewHolder) {
                ((ReusablePollViewHolder) holder).bind(getPoll(position));
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
                // The first poll gets no top margin and later ones 16 dp, while only the last gets
                // a 16 dp bottom margin. With three polls, position 1 has top 0 and position 3 has
                // top and bottom 16 dp.
                layoutParams.topMargin = toPollIndex(position) == 0? (int)(0 * density): (int)(16 * density);
                layoutParams.bottomMargin = toPollIndex(position) == getPollCount() - 1? (int)(16 * density): 0;
            }
        }

        @Override
        public int getItemCount() {
            // The extra item is the header, so an empty poll list still shows one row.
            return polls.size() + 1;
        }

        public int getPollCount() {
            return getItemCount() - 1;
        }

        public int toPollIndex(int index) {
            return index - 1;
        }

        public Poll getPoll(int index) {
            return polls.get(toPollIndex(index));
        }

        public void setPolls(List<Poll> polls) {
            // Filtering a new copy leaves the caller's list unchanged.
            this.polls = new ArrayList<>(polls);
            for (int i = 0; i < this.polls.size(); i++) {
                Poll poll = this.polls.get(i);
                if (!poll.isEditable()){
                    this.polls.remove(poll);
                    // Stepping i back keeps the loop on the element that shifted into slot i. For
                    // [A, B, C, D] with B and C not editable, B is removed at i = 1, C then sits
                    // at 1 and is removed, leaving [A, D].
                    i--;
                }
            }
            notifyDataSetChanged();
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class ReusablePollViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.tv_rp_initials) protected TextView mInitials;
            @Bind(R.id.riv_rp_avatar) protected RoundedImageView mAvatar;
            @Bind(R.id.tv_rp_title) protected TextView mTitle;
            @Bind(R.id.tv_rp_created_on) protected TextView mCreatedOn;

            public ReusablePollViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(final Poll poll){
                // Avatar and initials come from the user held by UserManager; the poll initiator's
                // name is used only when there is no user.
                final User user = UserManager.getInstance().getUser();

                if (user != null && !StringUtils.isBlank(user.avatarLargeUrl)) {
                    Picasso.with(itemView.getContext())
                            .load(user.avatarLargeUrl)
                            .into(mAvatar, new Callback() {

                                @Override
                                public void onSuccess() {
                                    mAvatar.setVisibility(View.VISIBLE);
                                    mInitials.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    mAvatar.setVisibility(View.GONE);
                                    mInitials.setVisibility(View.VISIBLE);
                                    mInitials.setText(StringUtils.getInitials(user.name));
                                }
                            });
                } else {
                    mAvatar.setVisibility(View.GONE);
                    mInitials.setVisibility(View.VISIBLE);
                    String name = user != null ? user.name : poll.initiator.name;
                    mInitials.setText(StringUtils.getInitials(name));
                }

                mTitle.setText(poll.title);
                // The initiated time is formatted in the device's default time zone as a long day,
                // month and year date, then inserted into the time_created_on string.
                String createdOn = DateFormatUtils.formatDateFromContext(itemView.getContext(), TimeZone.getDefault(), poll.getInitiated(),
                        DateFormatUtils.DatePattern.DAY_MONTH_AND_YEAR_LONG, false);
                String content = String.format(itemView.getResources().getString(R.string.time_created_on), createdOn);
                mCreatedOn.setText(content);

                // Each bind replaces the click listener, so a recycled row reports the poll it
                // currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pollSelectedListener != null) {
                            pollSelectedListener.onPollSelected(poll);
                        }
                    }
                });

            }
        }
    }

}
