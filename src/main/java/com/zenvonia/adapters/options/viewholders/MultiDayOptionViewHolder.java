/*
 * Renders a date-poll option that spans several days as a start column and an end column. Each
 * column has a day of month, a short weekday and a time, all formatted in the item's time zone.
 * bindOption lets the parent bind first, sets the dates, and picks all-day or timed labels. It
 * then either hides the availability area for editable rows or fills it with the yes and
 * if-need-be counts and the star. setItem casts the adapter's item to OptionItem and forwards it.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;

import java.util.Locale;

import unnamed.DateFormatUtils;
import unnamed.OptionItem;
import unnamed.OptionsAdapter;

/**
 * Date Poll MultiDay Option ViewHolder
 * @see {@link BaseOptionViewHolder}
 */
public class MultiDayOptionViewHolder extends BaseOptionViewHolder {

    @Bind(R.id.tv_po_option_date_start)
    protected TextView mDateStart;

    @Bind(R.id.tv_po_option_week_day_start)
    protected TextView mWeekDayStart;

    @Bind(R.id.tv_po_option_time_start)
    protected TextView mTimeStart;

    @Bind(R.id.tv_po_option_date_end)
    protected TextView mDateEnd;

    @Bind(R.id.tv_po_option_week_day_end)
    protected TextView mWeekDayEnd;

    @Bind(R.id.tv_po_option_time_end)
    protected TextView mTimeEnd;

    @Bind(R.id.rl_po_option_availability)
    protected ViewGroup mAvailability;

    @Bind(R.id.tv_po_option_availability)
    protected TextView mAvailabilityText;

    @Bind(R.id.iv_po_option_availability_star)
    protected ImageView mAvailabilityStar;


    public MultiDayOptionViewHolder(View itemView, OptionsAdapter.OptionClickListener optionClickListener) {
        super(itemView, optionClickListener);
    }

    @Override
    public void setItem(Object item) {
        bindOption((OptionItem) item);
    }

    @Override
    public void bindOption(OptionItem optionItem) {
        super.bindOption(optionItem);

        Option option = optionItem.getOption();

        // Start and end use the same DAY_IN_MONTH pattern and time zone, so the two columns differ
        // only in which timestamp is formatted.
        mDateStart.setText(option.getStartString(itemView.getContext(), optionItem.getTimeZone(), DateFormatUtils.DatePattern.DAY_IN_MONTH, false));
        mDateEnd.setText(option.getEndString(itemView.getContext(), optionItem.getTimeZone(), DateFormatUtils.DatePattern.DAY_IN_MONTH, false));

        String weekNamestart = option.getStartString(itemView.getContext(), optionItem.getTimeZone(), DateFormatUtils.DatePattern.DAY_NAME_IN_WEEK_SHORT, false);
        String weekNameend = option.getEndString(itemView.getContext(), optionItem.getTimeZone(), DateFormatUtils.DatePattern.DAY_NAME_IN_WEEK_SHORT, false);

        mWeekDayStart.setText(weekNamestart);
        mWeekDayEnd.setText(weekNameend);

        // text
        if (option.isAllDay) {
            // All-day options show the all-day label in the start slot and remove the end time
            // with GONE. The timed branch sets the end time VISIBLE again so a recycled row gets
            // it back.
            mTimeStart.setText(itemView.getContext().getString(R.string.all_day_event));
            mTimeEnd.setVisibility(View.GONE);
        } else {
            mTimeStart.setText(option.getStartString(itemView.getContext(), optionItem.getTimeZone(), DateFormatUtils.DatePattern.HOUR_AND_MINUTE_OF_DAY, true));
            mTimeEnd.setText(option.getEndString(itemView.getContext(), optionItem.getTimeZone(), DateFormatUtils.DatePattern.HOUR_AND_MINUTE_OF_DAY, true));
            mTimeEnd.setVisibility(View.VISIBLE);
        }


        // availability
        if (optionItem.isEditable()) {
            // Editable rows hide both the container and its text, and fade the star to 0 so a
            // recycled row does not keep showing it.
            mAvailability.setVisibility(View.GONE);
            mAvailabilityText.setVisibility(View.GONE);
            mAvailabilityStar.setAlpha(0f);
        } else {
            mAvailability.setVisibility(View.VISIBLE);
            mAvailabilityText.setVisibility(View.VISIBLE);
            final StringBuilder availabilityString = new StringBuilder();

            final int yesCount = optionItem.yesCount;
            // With a day index above 0, the count goes through number_of_number with yesCount and
            // the index as arguments. Otherwise it is formatted as "%d " in the default locale, so
            // yesCount 4 gives "4 " before the available string.
            if (optionItem.getDayIndex() > 0) {

                availabilityString.append(String.format(itemView.getContext().getString(R.string.number_of_number),yesCount, optionItem.getDayIndex())).append(" ").append(itemView.getContext().getString(R.string.available));
            } else {
                availabilityString.append(String.format(Locale.getDefault(),"%d ",yesCount)).append(itemView.getContext().getString(R.string.available));
            }

            // availability star
            if (optionItem.isAvailable()) {
                // Only a fully transparent star is raised to 1; any alpha already above 0 is kept.
                if (mAvailabilityStar.getAlpha() == 0f) {
                    mAvailabilityStar.setAlpha(1f);
                }
            } else {
                mAvailabilityStar.setAlpha(0f);
            }

            // ifneedbe
            final int ifNeedBeCount = optionItem.ifNeedBeCount;
            // Skipped when no one answered if-need-be, so the text then carries only the yes part.
            if (ifNeedBeCount > 0) {
                availabilityString.append(", ").append(String.format(Locale.getDefault(),"%d ",ifNeedBeCount)).append(itemView.getContext().getString(R.string.if_need_be));
            }

            mAvailabilityText.setText(availabilityString.toString());
        }

    }

}
