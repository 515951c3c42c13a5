/*
 * Fills the row of weekday initials above a month grid from WeekdayHeaders. Each header's label
 * and colour go to the TextView at the same child index of mWeekDayLabels.
 */
package com.zenvonia.views.calendar.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;
import com.zenvonia.views.calendar.CalendarRowView;

import unnamed.DelegateViewHolder;
import unnamed.WeekdayHeader;
import unnamed.WeekdayHeaders;

public class WeekDaysLabelViewHolder extends DelegateViewHolder {

	@Bind(R.id.crv_cv_week_day_labels)
	protected CalendarRowView mWeekDayLabels;

	public WeekDaysLabelViewHolder(View view) {
		super(view);
	}

	@Override public boolean isClickable() {
		return false;
	}

	@Override
	public void bindItem(Object item) {
		bindWeekDays((WeekdayHeaders) item);
	}

	public void bindWeekDays(WeekdayHeaders weekdayHeaders) {
		super.bindItem(weekdayHeaders);
		// The row needs at least as many TextView children as there are headers. Each label must
		// be non-empty, because only its first character is shown: the label Monday shows M.
		for (int index = 0; index < weekdayHeaders.getHeaders().size(); index++) {
			WeekdayHeader header   = weekdayHeaders.getHeaders().get(index);
			TextView      dayLabel = (TextView) mWeekDayLabels.getChildAt(index);
			dayLabel.setText(header.getLabel().subSequence(0, 1).toString());
			dayLabel.setTextColor(header.getColor());
		}
	}
}
