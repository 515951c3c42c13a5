/*
 * Copies two colors and three pixel sizes from resources into a DayHeaderView's fields, using the
 * context of whatever source object the finder is given.
 */
package com.zenvonia.views.timeslots;

import android.content.Context;
import android.content.res.Resources;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class DayHeaderView$$ViewBinder<T extends DayHeaderView> implements ButterKnife.ViewBinder<T> {

  /**
   * getDimensionPixelSize rounds each size to whole pixels and keeps any nonzero size at least
   * 1px, so the target's sizes are ready-to-use integers.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mColorBlack12pct = res.getColor(R.color.transBlack12pct);
    target.mColorSnow = res.getColor(R.color.snow);
    target.mEmptyCornerWidth = res.getDimensionPixelSize(R.dimen.timeslots_left_column);
    target.mDayTopHeight = res.getDimensionPixelSize(R.dimen.timeslots_day_height);
    target.mAlldayAppointmentsHeight = res.getDimensionPixelSize(R.dimen.timeslots_allday_appointment_height);
  }

  /**
   * Nothing to release, since only resource values were copied and no views or listeners were
   * attached.
   */
  @Override public void unbind(T target) {
  }
}
