/*
 * Binds the week's CalendarRowView into WeekItemViewHolder.mWeekView. It also reads the
 * keyline_horizontal_1 dimension from the source's resources into keylineHorizontal1.
 */
package com.zenvonia.views.calendar.viewholders;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;
import com.zenvonia.views.calendar.CalendarRowView;

public class WeekItemViewHolder$$ViewBinder<T extends WeekItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.crv_cv_week, "field 'mWeekView'");
    target.mWeekView = finder.<CalendarRowView>castView(view, R.id.crv_cv_week, "field 'mWeekView'");
    // getDimension returns the value already converted to pixels for the source's context.
    Context context = finder.getContext(source);
    target.keylineHorizontal1 = context.getResources().getDimension(R.dimen.keyline_horizontal_1);
  }

  /**
   * Only the view field is cleared. keylineHorizontal1 is a primitive float and keeps its value.
   */
  @Override public void unbind(T target) {
    target.mWeekView = null;
  }
}
