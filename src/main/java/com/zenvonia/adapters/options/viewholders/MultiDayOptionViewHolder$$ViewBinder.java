/*
 * Connects MultiDayOptionViewHolder's start and end date, weekday and time views, plus its
 * availability group, text and star, to their layout ids through ButterKnife. bind and unbind both
 * defer to the BaseOptionViewHolder binder first, then handle the nine fields declared here.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class MultiDayOptionViewHolder$$ViewBinder<T extends com.zenvonia.adapters.options.viewholders.MultiDayOptionViewHolder> extends BaseOptionViewHolder$$ViewBinder<T> {
  /**
   * Every lookup is required, so inflating a layout that lacks one of these ids fails at bind time
   * with a message naming the missing field. castView gives each view its field type, including
   * the ViewGroup used for the availability container.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_po_option_date_start, "field 'mDateStart'");
    target.mDateStart = finder.castView(view, R.id.tv_po_option_date_start, "field 'mDateStart'");
    view = finder.findRequiredView(source, R.id.tv_po_option_week_day_start, "field 'mWeekDayStart'");
    target.mWeekDayStart = finder.castView(view, R.id.tv_po_option_week_day_start, "field 'mWeekDayStart'");
    view = finder.findRequiredView(source, R.id.tv_po_option_time_start, "field 'mTimeStart'");
    target.mTimeStart = finder.castView(view, R.id.tv_po_option_time_start, "field 'mTimeStart'");
    view = finder.findRequiredView(source, R.id.tv_po_option_date_end, "field 'mDateEnd'");
    target.mDateEnd = finder.castView(view, R.id.tv_po_option_date_end, "field 'mDateEnd'");
    view = finder.findRequiredView(source, R.id.tv_po_option_week_day_end, "field 'mWeekDayEnd'");
    target.mWeekDayEnd = finder.castView(view, R.id.tv_po_option_week_day_end, "field 'mWeekDayEnd'");
    view = finder.findRequiredView(source, R.id.tv_po_option_time_end, "field 'mTimeEnd'");
    target.mTimeEnd = finder.castView(view, R.id.tv_po_option_time_end, "field 'mTimeEnd'");
    // The availability container is bound apart from its text and star because bindOption toggles
    // its visibility on its own.
    view = finder.findRequiredView(source, R.id.rl_po_option_availability, "field 'mAvailability'");
    target.mAvailability = finder.castView(view, R.id.rl_po_option_availability, "field 'mAvailability'");
    view = finder.findRequiredView(source, R.id.tv_po_option_availability, "field 'mAvailabilityText'");
    target.mAvailabilityText = finder.castView(view, R.id.tv_po_option_availability, "field 'mAvailabilityText'");
    view = finder.findRequiredView(source, R.id.iv_po_option_availability_star, "field 'mAvailabilityStar'");
    target.mAvailabilityStar = finder.castView(view, R.id.iv_po_option_availability_star, "field 'mAvailabilityStar'");
  }

  /**
   * Clears all nine references set in bind, so after unbinding the holder holds none of these
   * views and must be bound again before bindOption touches them.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mDateStart = null;
    target.mWeekDayStart = null;
    target.mTimeStart = null;
    target.mDateEnd = null;
    target.mWeekDayEnd = null;
    target.mTimeEnd = null;
    target.mAvailability = null;
    target.mAvailabilityText = null;
    target.mAvailabilityStar = null;
  }
}
