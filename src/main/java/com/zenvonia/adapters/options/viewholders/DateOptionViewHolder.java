/*
 * Renders one single-day option row of a date poll. bindOption lets the parent bind first, shows
 * the day and weekday only on the first slot of a day, and picks the time label from the option
 * type. It then chooses a layout by editability: editable rows show only the hidden-poll time
 * label, and other rows show the time plus an availability summary and star built from the item's
 * yes and if-need-be counts. setItem is the adapter's untyped entry and just casts to OptionItem.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;

import unnamed.CalendarUtils;
import unnamed.DateFormatUtils;
import unnamed.OptionItem;
import unnamed.OptionsAdapter;

/**
 * Date Poll Date Option ViewHolder
 * @see {@link BaseOptionViewHolder}
 */
public class DateOptionViewHolder extends BaseOptionViewHolder {

    @Bind(R.id.tv_po_option_date)
    protected TextView mDateView;

    @Bind(R.id.tv_po_option_week_day)
    protected TextView mWeekDayView;

    @Bind(R.id.tv_po_option_time)
    protected TextView mTimeView;

    @Bind(R.id.tv_po_option_time_hidden_poll)
    protected TextView mTimeViewHiddenPoll;

    @Bind(R.id.tv_po_option_availability)
    protected TextView mAvailabilityText;

    @Bind(R.id.iv_po_option_availability_star)
    protected ImageView mAvailabilityStar;

    public DateOptionViewHolder(View itemView, OptionsAdapter.OptionClickListener optionClickListener) {
        super(itemView, optionClickListener);
    }

    @Override
    public void setItem(Object item) {
        bindOption((OptionItem) item);
    }

    @Override
    public void bindOption(OptionItem optionItem) {
        // Lets BaseOptionViewHolder bind its part of the row before the date-specific views are
        // set.
        super.bindOption(optionItem);

        Option option = optionItem.getOption();

        CalendarUtils.toCalendar(option.getStart()).setTimeZone(optionItem.getTimeZone());

        final boolean singleSlot = optionItem.firstSlotOfDay;

        // Both date views are hidden first because holders are recycled: a row that was a first
        // slot before would otherwise keep its old day. INVISIBLE, unlike GONE, still reserves
        // their space in the layout.
        mDateView.setVisibility(View.INVISIBLE);
        mWeekDayView.setVisibility(View.INVISIBLE);

        if (singleSlot) {
            mDateView.setText(option.getStartString(itemView.getContext(), optionItem.getTimeZone(), DateFormatUtils.DatePattern.DAY_IN_MONTH, false));
            mDateView.setVisibility(View.VISIBLE);

            String weekName = option.getStartString(itemView.getContext(), optionItem.getTimeZone(), DateFormatUtils.DatePattern.DAY_NAME_IN_WEEK_SHORT, false);
            mWeekDayView.setText(weekName);
            mWeekDayView.setVisibility(View.VISIBLE);
        }


        // The all-day label is the default. It remains for a MULTI_DAY option that isMultiDay
        // reports as spanning days, and for any option type the switch does not match.
        String text = itemView.getContext().getString(R.string.all_day_event);
        switch (option.optionType) {
            case FROM_TO:
                text = option.getFromToString(itemView.getContext(), optionItem.getTimeZone(), true);
                break;
            case TIME:
                text = option.getStartString(itemView.getContext(), optionItem.getTimeZone(), DateFormatUtils.DatePattern.HOUR_AND_MINUTE_OF_DAY, true);
                break;
            case ALL_DAY:
                // A non-empty option text replaces the all-day label; null or an empty string
                // falls back to it.
                text = (option.text != null && option.text.length() > 0) ? option.text : itemView.getContext().getString(R.string.all_day_event);
                break;
            case MULTI_DAY:
                // A MULTI_DAY option that stays within one day in the item's time zone is shown
                // like a timed option: only the start time when the end is 0, otherwise a from-to
                // range.
                if (!option.isMultiDay(optionItem.getTimeZone()))
                    text = (option.getEnd() == 0)? option.getStartString(itemView.getContext(), optionItem.getTimeZone(), DateFormatUtils.DatePattern.HOUR_AND_MINUTE_OF_DAY, true) :option.getFromToString(itemView.getContext(), optionItem.getTimeZone(), true);
                break;
        }

        // text
        if (optionItem.isEditable()) {
            // Editable rows use the separate hidden-poll time view and remove the availability
            // text with GONE; the star is hidden by alpha rather than by visibility.
            mTimeViewHiddenPoll.setText(text);
            mTimeViewHiddenPoll.setVisibility(View.VISIBLE);
            mTimeView.setVisibility(View.INVISIBLE);
            mAvailabilityText.setVisibility(View.GONE);
            mAvailabilityStar.setAlpha(0f);
        } else {
            mTimeView.setText(text);
            mTimeView.setVisibility(View.VISIBLE);
            mAvailabilityText.setVisibility(View.VISIBLE);
            mTimeViewHiddenPoll.setVisibility(View.GONE);
            // availability

            final StringBuilder availabilityString = new StringBuilder();

            final int yesCount = optionItem.yesCount;
            // A positive day index uses the number_of_number format with yesCount and the day
            // index as its two arguments, so yesCount 3 and day index 5 fill the template with 3
            // and 5 before " available" is appended. A day index of zero or less shows only the
            // yes count.
            if (optionItem.getDayIndex() > 0) {
                availabilityString.append(String.format(itemView.getContext().getString(R.string.number_of_number),yesCount, optionItem.getDayIndex())).append(" ").append(itemView.getContext().getString(R.string.available));
            } else {
                availabilityString.append(String.valueOf(yesCount)).append(" ").append(itemView.getContext().getString(R.string.available));
            }

            // availability star
            if (optionItem.isAvailable()) {
                // Only a fully transparent star is raised to 1, so an alpha already above 0 is
                // left as it is.
                if (mAvailabilityStar.getAlpha() == 0f) {
                    mAvailabilityStar.setAlpha(1f);
                }
            } else {
                mAvailabilityStar.setAlpha(0f);
            }

            // ifneedbe
            final int ifNeedBeCount = optionItem.ifNeedBeCount;
            // Appended only when at least one if-need-be answer exists. It adds ", 2 " and the
            // if_need_be string after the yes part for a count of 2.
            if (ifNeedBeCount > 0) {
                availabilityString.append(", ").append(String.valueOf(ifNeedBeCount)).append(" ").append(itemView.getContext().getString(R.string.if_need_be));
            }

            mAvailabilityText.setText(availabilityString.toString());
        }
    }

}
