/*
 * Looks up each of the fragment's six bound views in the source by resource id and assigns it to
 * the matching field on the target fragment. findRequiredView receives a field description that
 * names the field in the error ButterKnife raises when the id is absent from the layout. castView
 * converts the found view to the field's declared type. unbind clears every field again, so the
 * fragment holds no views after its view hierarchy is gone.
 */
package com.zenvonia.fragments.wizard;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.zenvonia.android.R;
import com.zenvonia.views.timeslots.DayHeaderView;
import com.zenvonia.views.timeslots.TSRecyclerView;
import com.zenvonia.views.timeslots.VerticalScrollView;

public class WizardTimeSlotsFragment$$ViewBinder<T extends com.zenvonia.fragments.wizard.WizardTimeSlotsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_wz_ts_recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_wz_ts_recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.sv_wz_ts_hourScrollView, "field 'mLeftHourScrollView'");
    target.mLeftHourScrollView = finder.castView(view, R.id.sv_wz_ts_hourScrollView, "field 'mLeftHourScrollView'");
    view = finder.findRequiredView(source, R.id.rl_wz_ts_hourLayout, "field 'mLeftHourLayout'");
    target.mLeftHourLayout = finder.castView(view, R.id.rl_wz_ts_hourLayout, "field 'mLeftHourLayout'");
    view = finder.findRequiredView(source, R.id.rl_wz_ts_dayLayout, "field 'mDayHeaderView'");
    target.mDayHeaderView = finder.castView(view, R.id.rl_wz_ts_dayLayout, "field 'mDayHeaderView'");
    // Both moon fields are declared as plain View, so the found view is assigned directly without
    // a cast.
    view = finder.findRequiredView(source, R.id.fl_ts_moon, "field 'mMoonLayout'");
    target.mMoonLayout = view;
    view = finder.findRequiredView(source, R.id.iv_ts_moon_icon, "field 'mMoonIcon'");
    target.mMoonIcon = view;
  }

  /**
   * Each field set in bind is nulled here, in the same order, so nothing keeps the old views
   * alive.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mLeftHourScrollView = null;
    target.mLeftHourLayout = null;
    target.mDayHeaderView = null;
    target.mMoonLayout = null;
    target.mMoonIcon = null;
  }
}
