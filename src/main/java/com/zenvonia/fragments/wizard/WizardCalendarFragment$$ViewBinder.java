/*
 * Fills the calendar fragment's view fields and resource values from a layout root and detaches
 * the views again. bind looks up each required view by id on the source, casts it to the field's
 * declared type, and stores it on the target. The add-times bar also gets a click listener that
 * forwards to the fragment's onAddTimesClicked. Once the views are in place, one dimension and two
 * integer resources are read through the source's context. unbind clears only the view fields, so
 * the resource values stay on the target.
 */
package com.zenvonia.fragments.wizard;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;
import com.zenvonia.views.calendar.CalendarAppointmentsSheet;
import com.zenvonia.views.calendar.CalendarView;

public class WizardCalendarFragment$$ViewBinder<T extends WizardCalendarFragment>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent. The description string names the field and
    // method in that error message.
    view = (View) finder.findRequiredView(source, R.id.rl_wz_add_times, "field 'mAddTimesBar' and method 'onAddTimesClicked'");
    target.mAddTimesBar = view;
    // ButterKnife's debouncing listener ignores a second click that arrives in quick succession,
    // so a double tap opens the next step only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onAddTimesClicked(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_wz_add_times_active, "field 'mAddTimesBarActiveIcon'");
    // castView throws with the field description if the view is not an ImageView, rather than
    // failing later with a bare ClassCastException.
    target.mAddTimesBarActiveIcon = (ImageView) finder.castView(view, R.id.iv_wz_add_times_active, "field 'mAddTimesBarActiveIcon'");
    view = (View) finder.findRequiredView(source, R.id.iv_wz_add_times_inactive, "field 'mAddTimesBarInactiveIcon'");
    target.mAddTimesBarInactiveIcon = (ImageView) finder.castView(view, R.id.iv_wz_add_times_inactive, "field 'mAddTimesBarInactiveIcon'");
    view = (View) finder.findRequiredView(source, R.id.tv_wz_add_times, "field 'mAddTimesBarTitle'");
    target.mAddTimesBarTitle = (TextView) finder.castView(view, R.id.tv_wz_add_times, "field 'mAddTimesBarTitle'");
    view = (View) finder.findRequiredView(source, R.id.v_wz_add_times_hint_target, "field 'mHintTarget'");
    target.mHintTarget = view;
    view = (View) finder.findRequiredView(source, R.id.cv_wz_calendar, "field 'mCalendar'");
    target.mCalendar = (CalendarView) finder.castView(view, R.id.cv_wz_calendar, "field 'mCalendar'");
    view = (View) finder.findRequiredView(source, R.id.cas_wz_appointments, "field 'mAppointmentsSheet'");
    target.mAppointmentsSheet = (CalendarAppointmentsSheet) finder.castView(view, R.id.cas_wz_appointments, "field 'mAppointmentsSheet'");
    // The resource values are read only after every view lookup has succeeded, so a missing view
    // stops binding before any of them is set.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mAddTimeBarHeight = res.getDimension(R.dimen.add_time_bar_height);
    target.mDurationAppear = res.getInteger(R.integer.duration_appear);
    target.mDurationDisappear = res.getInteger(R.integer.duration_disappear);
  }

  /**
   * Only the view references are nulled here. mAddTimeBarHeight and the two durations keep their
   * bound values.
   */
  @Override public void unbind(T target) {
    target.mAddTimesBar = null;
    target.mAddTimesBarActiveIcon = null;
    target.mAddTimesBarInactiveIcon = null;
    target.mAddTimesBarTitle = null;
    target.mHintTarget = null;
    target.mCalendar = null;
    target.mAppointmentsSheet = null;
  }
}
