/*
 * ButterKnife ViewBinder for the date card holder. bind finds the month, day number, day and
 * time-slot labels, the star, and the two checkmark icons with their counts, and stores them on
 * the holder. unbind nulls them again. The holder's constructor calls ButterKnife.bind, which
 * dispatches to this binder by its class name.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ClosePollBottomSheet$PollCloseDateViewHolder$$ViewBinder<T extends ClosePollBottomSheet.PollCloseDateViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required and fails with the quoted field description when the id is missing,
    // so item_cp_date must contain all nine views.
    view = finder.findRequiredView(source, R.id.tv_pe_cl_month, "field 'month'");
    target.month = finder.castView(view, R.id.tv_pe_cl_month, "field 'month'");
    view = finder.findRequiredView(source, R.id.tv_pe_cl_day_number, "field 'dayNumber'");
    target.dayNumber = finder.castView(view, R.id.tv_pe_cl_day_number, "field 'dayNumber'");
    view = finder.findRequiredView(source, R.id.tv_pe_cl_day, "field 'day'");
    target.day = finder.castView(view, R.id.tv_pe_cl_day, "field 'day'");
    view = finder.findRequiredView(source, R.id.tv_pe_cl_timeslot, "field 'timeSlot'");
    target.timeSlot = finder.castView(view, R.id.tv_pe_cl_timeslot, "field 'timeSlot'");
    view = finder.findRequiredView(source, R.id.iv_cp_star, "field 'star'");
    target.star = finder.castView(view, R.id.iv_cp_star, "field 'star'");
    // checkmark is declared as a plain View, so it is assigned without castView; checkmarkIfneedbe
    // below is handled the same way.
    view = finder.findRequiredView(source, R.id.iv_cp_checkmark, "field 'checkmark'");
    target.checkmark = view;
    view = finder.findRequiredView(source, R.id.tv_cp_checkmark_count, "field 'checkmarkCount'");
    target.checkmarkCount = finder.castView(view, R.id.tv_cp_checkmark_count, "field 'checkmarkCount'");
    view = finder.findRequiredView(source, R.id.iv_cp_checkmark_ifneedbe, "field 'checkmarkIfneedbe'");
    target.checkmarkIfneedbe = view;
    view = finder.findRequiredView(source, R.id.tv_cp_checkmark_ifneedbe_count, "field 'checkmarkIfneedbeCount'");
    target.checkmarkIfneedbeCount = finder.castView(view, R.id.tv_cp_checkmark_ifneedbe_count, "field 'checkmarkIfneedbeCount'");
  }

  /**
   * Nulls all nine fields; bind set no listeners, so there is nothing else to undo.
   */
  @Override public void unbind(T target) {
    target.month = null;
    target.dayNumber = null;
    target.day = null;
    target.timeSlot = null;
    target.star = null;
    target.checkmark = null;
    target.checkmarkCount = null;
    target.checkmarkIfneedbe = null;
    target.checkmarkIfneedbeCount = null;
  }
}
