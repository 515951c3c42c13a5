/*
 * Binds the CalendarRowView that holds the weekday labels into
 * WeekDaysLabelViewHolder.mWeekDayLabels, casting it to that type. unbind nulls the field.
 */
package com.zenvonia.views.calendar.viewholders;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;
import com.zenvonia.views.calendar.CalendarRowView;

public class WeekDaysLabelViewHolder$$ViewBinder<T extends WeekDaysLabelViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The finder's cast fails if the view with this id is not a CalendarRowView.
    view = finder.findRequiredView(source, R.id.crv_cv_week_day_labels, "field 'mWeekDayLabels'");
    target.mWeekDayLabels = finder.<CalendarRowView>castView(view, R.id.crv_cv_week_day_labels, "field 'mWeekDayLabels'");
  }

  @Override public void unbind(T target) {
    target.mWeekDayLabels = null;
  }
}
