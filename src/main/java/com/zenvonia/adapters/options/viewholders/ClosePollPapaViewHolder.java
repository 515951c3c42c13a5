/*
 * Renders a closed poll as one row. bindPoll collects the poll's options marked final with their
 * positions in the full option list, and writes a message naming the initiator. It then fills a
 * horizontal RecyclerView through FinalOptionsAdapter and refreshes the add-to-calendar button.
 * That button appears only for non-text polls with at least one final option. The share button,
 * wired by the generated binder, hands the poll to the optional SharePollContract listener. Each
 * tile opens ParticipationMatrixActivity at its option's original index.
 */
package com.zenvonia.adapters.options.viewholders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvonia.activities.ParticipationMatrixActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;

import java.util.ArrayList;
import java.util.List;

import unnamed.CalendarExporter;
import unnamed.ClosePollItem;
import unnamed.DelegateViewHolder;
import unnamed.OptionDateLabels;
import unnamed.SharePollContract;

public class ClosePollPapaViewHolder extends DelegateViewHolder {

    /**
     * Rebuilt by every bindPoll call and read later by updateCalendarButton and addToCalendar, so
     * both always see the last bound poll.
     */
    private List<Option> finalOptions;

    private FinalOptionsAdapter adapter;
    private SharePollContract.PollListener listener;

    @Bind(R.id.rv_cp)
    protected RecyclerView mRecyclerView;
    @Bind(R.id.tv_cp_picked_options_msg)
    protected TextView mPickedOptionMsg;
    @Bind(R.id.rl_cp_add_calendar)
    protected View mAddToCalendar;
    @Bind(R.id.tv_cp_add_calendar_text)
    protected TextView mAddCalendarText;
    @Bind(R.id.rl_cp_share_results)
    protected View mShareResults;

    /**
     * listener may be null; onShareResultsClick checks for that before forwarding.
     */
    public ClosePollPapaViewHolder(View view, SharePollContract.PollListener listener) {
        super(view);

        this.listener = listener;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void setItem(Object item) {
        bindPoll((ClosePollItem)item);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @SuppressLint("StringFormatInvalid")
    public void bindPoll(ClosePollItem item) {
        super.setItem(item);

        // Parallel to finalOptions. With options [A, B final, C, D final], finalOptions becomes
        // [B, D] and optionsIndexes [1, 3].
        List<Integer> optionsIndexes = new ArrayList<>();
        finalOptions = new ArrayList<>();

        List<Option> options = item.getPoll().getOptions();
        for (int i = 0; i < options.size(); i++) {
            Option option = options.get(i);
            if (option.isFinal) {
                finalOptions.add(option);
                optionsIndexes.add(i);
            }
        }

        String message;
        // Zero final options gets its own string; otherwise getQuantityString picks the plural
        // form from the final-option count and the locale's plural rules.
        if (finalOptions.size() == 0) {
            message = itemView.getContext().getResources().getString(R.string.dashboard_name_picked_no_final_option, item.getPoll().getInitiator().name);
        } else {
            message = itemView.getContext().getResources().getQuantityString(R.plurals.close_poll_papa_text, finalOptions.size(), item.getPoll().getInitiator().name);
        }

        mPickedOptionMsg.setText(message);
        // A new adapter and layout manager are created on each bind, so a recycled row never shows
        // the previous poll's tiles.
        adapter = new FinalOptionsAdapter(finalOptions, item.getPoll().isTextPoll(), item.getPoll().getId(), optionsIndexes);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(adapter);

        updateCalendarButton();
    }

    @OnClick(R.id.rl_cp_share_results)
    void onShareResultsClick() {
        if (listener != null) {
            listener.onPollReceived(((ClosePollItem)item).getPoll());
        }
    }

    /**
     * Must run after bindPoll has rebuilt finalOptions, since both the early return and the plural
     * label depend on its size.
     */
    private void updateCalendarButton() {
        if (finalOptions.size() == 0) {
            mAddToCalendar.setVisibility(View.GONE);
            return;
        }

        mAddToCalendar.setVisibility(View.VISIBLE);
        // Stays null for text polls, so setOnClickListener below also clears any listener left
        // from an earlier bind of this recycled holder.
        View.OnClickListener clickListener = null;
        Context context = itemView.getContext();

        if (!((ClosePollItem)item).getPoll().isTextPoll()) {
            mAddToCalendar.setVisibility(View.VISIBLE);
            mAddCalendarText.setText(context.getResources().getQuantityString(R.plurals.dashboard_add_calendar, finalOptions.size()));
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCalendar();
                }
            };
        } else {
            mAddToCalendar.setVisibility(View.GONE);
        }

        // Set in both branches so the button's listener always matches the current poll.
        mAddToCalendar.setOnClickListener(clickListener);
    }

    private void addToCalendar() {
        // Exports only the final options, not the whole poll option list.
        CalendarExporter.showCalendarPicker(itemView.getContext(), ((ClosePollItem)item).getPoll(), finalOptions).show();
    }


    /**
     * Shared base so FinalOptionsAdapter can call bindOption without knowing whether a tile shows
     * text or a date.
     */
    static abstract class BaseCloseViewHolder extends RecyclerView.ViewHolder {
        public BaseCloseViewHolder(View view) {
            super(view);
        }

        abstract void bindOption(Option option);
    }


    /**
     * Every tile in one adapter uses the same layout, chosen by textOnly; viewType is ignored.
     */
    static class FinalOptionsAdapter extends RecyclerView.Adapter {
        private boolean textOnly;
        private String pollId;
        private List<Integer> indexes;
        private List<Option> options;

        FinalOptionsAdapter(List<Option> options, boolean textOnly, String pollId, List<Integer> indexes) {
            this.textOnly = textOnly;
            this.pollId = pollId;
            this.indexes = indexes;
            this.options = options;
        }

        @Override
        public BaseCloseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (textOnly) {
                return new PollCloseTextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poll_entry_final_text_option, parent, false));
            } else {
                return new PollCloseDateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poll_entry_cal, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            BaseCloseViewHolder closeViewHolder = (BaseCloseViewHolder)holder;
            // getDimension returns pixels, truncated by the int casts below. The first tile gets a
            // left margin and the last a right margin, so a single tile gets both. Margins are
            // reset to 0 elsewhere because recycled views keep their old layout params.
            float mar = holder.itemView.getResources().getDimension(R.dimen.keyline_horizontal_1);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)closeViewHolder.itemView.getLayoutParams();
            layoutParams.leftMargin = position == 0 ? (int)mar : 0;
            layoutParams.rightMargin = position == getItemCount() - 1 ? (int)mar : 0;
            closeViewHolder.itemView.setLayoutParams(layoutParams);

            closeViewHolder.bindOption(options.get(position));

            // The position is read at click time through getAdapterPosition. With indexes [1, 3],
            // tapping the tile at adapter position 1 opens the matrix at option index 3.
            closeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ParticipationMatrixActivity.createIntentWithOption(v.getContext(), pollId, indexes.get(holder.getAdapterPosition()), ParticipationMatrixActivity.RequestSource.POLL_ITEM);
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    static class PollCloseDateViewHolder extends BaseCloseViewHolder {

        @Bind(R.id.tv_pe_cl_month)
        TextView month;
        @Bind(R.id.tv_pe_cl_day_number)
        TextView dayNumber;
        @Bind(R.id.tv_pe_cl_day)
        TextView day;
        @Bind(R.id.tv_pe_cl_timeslot)
        TextView timeSlot;

        PollCloseDateViewHolder(View view) {
            super(view);
            // Binds through the generated
            // ClosePollPapaViewHolder$PollCloseDateViewHolder$$ViewBinder, filling the four label
            // fields before any bindOption call.
            ButterKnife.bind(this, view);
        }

        @Override
        public void bindOption(Option option) {
            // Each option type has its own label helper in OptionDateLabels. A type not listed
            // leaves the four labels unchanged.
            switch (option.optionType) {
                case TIME:
                    OptionDateLabels.bindDateLabels(itemView.getContext(), month, dayNumber, day, timeSlot, option);
                    break;
                case FROM_TO:
                    OptionDateLabels.bindFromToLabels(itemView.getContext(), month, dayNumber, day, timeSlot, option);
                    break;
                case ALL_DAY:
                    OptionDateLabels.bindTextLabels(itemView.getContext(), month, dayNumber, day, timeSlot, option);
                    break;
                case MULTI_DAY:
                    OptionDateLabels.bindRangeLabels(itemView.getContext(), month, dayNumber, day, timeSlot, option);
                    break;
            }
        }

    }

    static class PollCloseTextViewHolder extends BaseCloseViewHolder {

        @Bind(R.id.tv_pe_cl_text)
        TextView text;

        public PollCloseTextViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void bindOption(Option option) {
            // Text tiles show only the option's own text, with no date formatting.
            text.setText(option.text);
        }
    }
}
