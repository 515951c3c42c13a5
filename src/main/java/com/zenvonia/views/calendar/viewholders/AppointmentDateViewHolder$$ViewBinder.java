/*
 * Wires the six views of a calendar day row into an AppointmentDateViewHolder by resource id, and
 * clears them again. bind looks up each view in the source through the finder, which fails if a
 * required view is absent, and casts it to the field's type. unbind nulls the same fields.
 */
package com.zenvonia.views.calendar.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class AppointmentDateViewHolder$$ViewBinder<T extends AppointmentDateViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // mHeader is a plain View, so it needs no cast. The quoted string names the field in the
    // finder's error message.
    view = finder.findRequiredView(source, R.id.rl_ca_header, "field 'mHeader'");
    target.mHeader = view;
    view = finder.findRequiredView(source, R.id.tv_ca_day, "field 'mDay'");
    target.mDay = finder.<TextView>castView(view, R.id.tv_ca_day, "field 'mDay'");
    view = finder.findRequiredView(source, R.id.tv_ca_week_day, "field 'mWeekDay'");
    target.mWeekDay = finder.<TextView>castView(view, R.id.tv_ca_week_day, "field 'mWeekDay'");
    view = finder.findRequiredView(source, R.id.tv_ca_month, "field 'mMonth'");
    target.mMonth = finder.<TextView>castView(view, R.id.tv_ca_month, "field 'mMonth'");
    view = finder.findRequiredView(source, R.id.rv_ca_appointments, "field 'mAppointments'");
    target.mAppointments = finder.<RecyclerView>castView(view, R.id.rv_ca_appointments, "field 'mAppointments'");
    view = finder.findRequiredView(source, R.id.tv_ca_empty, "field 'mEmpty'");
    target.mEmpty = finder.<TextView>castView(view, R.id.tv_ca_empty, "field 'mEmpty'");
  }

  /**
   * Nulls every field that bind set, so the holder keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.mHeader = null;
    target.mDay = null;
    target.mWeekDay = null;
    target.mMonth = null;
    target.mAppointments = null;
    target.mEmpty = null;
  }
}
