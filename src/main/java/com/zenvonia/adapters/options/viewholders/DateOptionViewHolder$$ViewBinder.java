/*
 * Wires a DateOptionViewHolder's six date, weekday, time and availability views to their layout
 * ids through ButterKnife, and clears them again on unbind. Both methods call the
 * BaseOptionViewHolder binder first, so the parent's fields are handled before the ones declared
 * here.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class DateOptionViewHolder$$ViewBinder<T extends com.zenvonia.adapters.options.viewholders.DateOptionViewHolder> extends BaseOptionViewHolder$$ViewBinder<T> {
  /**
   * Each view is looked up as required, so a layout missing any of these ids fails here with a
   * message naming the field instead of leaving a null field; castView then gives each view its
   * field's declared type, TextView or ImageView.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_po_option_date, "field 'mDateView'");
    target.mDateView = finder.castView(view, R.id.tv_po_option_date, "field 'mDateView'");
    view = finder.findRequiredView(source, R.id.tv_po_option_week_day, "field 'mWeekDayView'");
    target.mWeekDayView = finder.castView(view, R.id.tv_po_option_week_day, "field 'mWeekDayView'");
    view = finder.findRequiredView(source, R.id.tv_po_option_time, "field 'mTimeView'");
    target.mTimeView = finder.castView(view, R.id.tv_po_option_time, "field 'mTimeView'");
    view = finder.findRequiredView(source, R.id.tv_po_option_time_hidden_poll, "field 'mTimeViewHiddenPoll'");
    target.mTimeViewHiddenPoll = finder.castView(view, R.id.tv_po_option_time_hidden_poll, "field 'mTimeViewHiddenPoll'");
    view = finder.findRequiredView(source, R.id.tv_po_option_availability, "field 'mAvailabilityText'");
    target.mAvailabilityText = finder.castView(view, R.id.tv_po_option_availability, "field 'mAvailabilityText'");
    view = finder.findRequiredView(source, R.id.iv_po_option_availability_star, "field 'mAvailabilityStar'");
    target.mAvailabilityStar = finder.castView(view, R.id.iv_po_option_availability_star, "field 'mAvailabilityStar'");
  }

  /**
   * Nulls every field set in bind, so the holder keeps no reference to these views after unbinding
   * and must be bound again before bindOption uses them.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mDateView = null;
    target.mWeekDayView = null;
    target.mTimeView = null;
    target.mTimeViewHiddenPoll = null;
    target.mAvailabilityText = null;
    target.mAvailabilityStar = null;
  }
}
