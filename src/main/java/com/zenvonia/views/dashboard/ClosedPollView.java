/*
 * Shows a closed poll as a card with an initiator line, a horizontal row of its final options and
 * an action button. Each constructor inflates and binds the layout through setupViews, so the
 * views are ready before setPoll is used. setPoll counts the options flagged final, and that one
 * count drives the text, the button and whether the row is shown. The inner adapter passes only
 * final options on to the shared date-card adapter.
 */
package com.zenvonia.views.dashboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.views.date.DateCardsAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.CalendarExporter;
import unnamed.SharePollContract;

public class ClosedPollView extends FrameLayout {

    /**
     * Display density in pixels per dp. It is a static field, so every instance shares the value
     * last written by setupViews; it scales the picked text's bottom margin and is handed to the
     * adapter.
     */
    private static float density;
    private LinearLayout entryView;

    @Bind(R.id.cp_pe_recyclerView)
    protected RecyclerView mRecyclerView;
    @Bind(R.id.tv_pe_cl_picked_text)
    protected TextView mPickedText;
    @Bind(R.id.tv_pe_add_to_calendar)
    protected TextView mAddToCalendar;
    private ClosedPollAdapter adapter;

    public void setPoll(Poll poll, OnClickListener listener, final SharePollContract.PollListener pollListener) {

        // Counts the options with isFinal set. For example, three options with two final gives 2,
        // and that count picks the plural wording and the button label.
        int finalSlots = 0;
        for (Option option : poll.getOptions()) {
            finalSlots = option.isFinal ? finalSlots + 1 : finalSlots;
        }
        updatePickedText(poll, finalSlots);
        updateCalendarButton(poll, finalSlots, pollListener);

        if (finalSlots > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            // Cleared first because showPoll only appends, so calling setPoll again on this view
            // would otherwise list the earlier final options twice.
            adapter.clearOptions();
            adapter.showPoll(poll, listener);
        } else {
            // The adapter keeps its old contents here; they are only hidden.
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void updatePickedText(Poll poll, int finalSlots) {
        // The cast needs mPickedText's parent to use LinearLayout.LayoutParams. The margin changed
        // below takes effect only once the params are set back on the view.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPickedText.getLayoutParams();
        if (poll.getType().equals(PollType.DATE)) {
            if (finalSlots == 0) {
                mPickedText.setText(getResources().getString(R.string.dashboard_name_picked_no_final_date, poll.initiator.name));
                // With no final choice the row below is hidden, so the text gets a larger gap: at
                // density 2.0 this is 38 px, against 8 px when cards follow.
                layoutParams.bottomMargin = (int) (density * 19);
            } else {
                mPickedText.setText(getResources().getQuantityString(R.plurals.dashboard_name_picked_dates, finalSlots, poll.initiator.name));
                layoutParams.bottomMargin = (int) (density * 4);
            }
        } else if (finalSlots == 0) {
            mPickedText.setText(getResources().getString(R.string.dashboard_name_picked_no_final_option, poll.initiator.name));
            layoutParams.bottomMargin = (int) (density * 19);
        } else {
            // The plural is fetched without arguments and the initiator's name is put in with
            // String.format, unlike the date branch, which passes the name to getQuantityString.
            mPickedText.setText(String.format(getResources().getQuantityString(R.plurals.dashboard_name_picked_options, finalSlots), poll.initiator.name));
            layoutParams.bottomMargin = (int) (density * 4);
        }
        mPickedText.setLayoutParams(layoutParams);
    }

    /**
     * Hides the button when nothing is final. Otherwise it labels the button by poll type and
     * replaces its click listener, so the latest setPoll decides what a click does.
     */
    private void updateCalendarButton(final Poll poll, int finalSlots, final SharePollContract.PollListener pollListener) {
        if (finalSlots == 0) {
            mAddToCalendar.setVisibility(View.GONE);
        } else {
            mAddToCalendar.setVisibility(View.VISIBLE);
            OnClickListener listener;
            if (poll.getType().equals(PollType.DATE)) {
                mAddToCalendar.setText(getResources().getQuantityString(R.plurals.dashboard_add_calendar, finalSlots));
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openCalendar(poll);
                    }
                };
            } else {
                mAddToCalendar.setText(R.string.share_results);
                listener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null pollListener makes the share click do nothing.
                        if (pollListener != null) {
                            pollListener.onPollReceived(poll);
                        }
                    }
                };
            }
            mAddToCalendar.setOnClickListener(listener);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClosedPollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews(context);
    }

    public ClosedPollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public ClosedPollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ClosedPollView(Context context) {
        super(context);
        setupViews(context);
    }

    /**
     * The layout is inflated with attachToRoot false so it can be bound and configured before
     * addView attaches it. The bind must come before mRecyclerView is used, and density must be
     * read before the adapter is built.
     */
    private void setupViews(Context context) {
        entryView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_poll_entry_closed, this, false);
        ButterKnife.bind(this, entryView);
        density = context.getResources().getDisplayMetrics().density;

        adapter = new ClosedPollAdapter(density);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(adapter);

        addView(entryView);
    }


    /**
     * Collects the final options at click time from the poll captured by the listener, and opens a
     * picker built from them.
     */
    private void openCalendar(final Poll poll) {
        List<Option> finalOptions = new ArrayList<>();
        for (Option option : poll.getOptions()) {
            if (option.isFinal) {
                finalOptions.add(option);
            }
        }
        CalendarExporter.showCalendarPicker(getContext(), poll, finalOptions)
                .show();
    }

    static class ClosedPollAdapter extends DateCardsAdapter {

        private Poll poll;

        /**
         * Passes starred as true, so every card in this row shows its star.
         */
        public ClosedPollAdapter(float density) {
            super(density, true);
        }

        /**
         * Adds only the final options, in their order in the poll, on top of whatever the adapter
         * already holds. It then sets the card click listener and redraws.
         */
        public void showPoll(Poll poll, OnClickListener clickListener) {
            this.poll = poll;
            for (Option o : poll.getOptions()) {
                if (o.isFinal) addOption(o);
            }

            setClickListener(clickListener);
            notifyDataSetChanged();
        }

        // All cards share the poll's type as their view type.
        @Override
        public int getItemViewType(int position) {
            return poll.getType().ordinal();
        }
    }
}
