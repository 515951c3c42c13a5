/*
 * Fills the view fields of a CalendarCellView by looking up child views by resource id in the
 * given source, and clears them again on unbind. The background and text views are required
 * lookups, which the Butter Knife finder reports as an error when missing. Every stub and
 * inflated-view lookup is optional, so those fields can end up null when the layout lacks the id.
 * A layout can hold a stub or the view it inflates to, so for each such pair usually one field is
 * set and the other stays null.
 */
package com.zenvonia.views.calendar;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

// Generated code from Butter Knife. Do not modify!
public class CalendarCellView$$ViewBinder<T extends CalendarCellView> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs in field order; each lookup reuses the one local, and optional lookups pass no
   * description because a missing view is allowed.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_cc_background, "field 'mBackground'");
    target.mBackground = view;
    view = finder.findRequiredView(source, R.id.tv_cc_text, "field 'mText'");
    target.mText = (TextView) finder.castView(view, R.id.tv_cc_text, "field 'mText'");
    view = finder.findOptionalView(source, R.id.vs_cc_selection, null);
    target.mSelectionStub = (ViewStub) finder.castView(view, R.id.vs_cc_selection, "field 'mSelectionStub'");
    view = finder.findOptionalView(source, R.id.vs_cc_handle_left, null);
    target.mHandleLeftStub = (ViewStub) finder.castView(view, R.id.vs_cc_handle_left, "field 'mHandleLeftStub'");
    view = finder.findOptionalView(source, R.id.vs_cc_handle_right, null);
    target.mHandleRightStub = (ViewStub) finder.castView(view, R.id.vs_cc_handle_right, "field 'mHandleRightStub'");
    view = finder.findOptionalView(source, R.id.vs_cc_appointments, null);
    target.mAppointmentsStub = (ViewStub) finder.castView(view, R.id.vs_cc_appointments, "field 'mAppointmentsStub'");
    view = finder.findOptionalView(source, R.id.v_cc_selection, null);
    target.mSelection = view;
    view = finder.findOptionalView(source, R.id.v_cc_handle_left, null);
    target.mHandleLeft = view;
    view = finder.findOptionalView(source, R.id.v_cc_handle_right, null);
    target.mHandleRight = view;
    view = finder.findOptionalView(source, R.id.ccav_cc_appointments, null);
    target.mAppointments = (CalendarCellAppointmentsView) finder.castView(view, R.id.ccav_cc_appointments, "field 'mAppointments'");
  }

  /**
   * Nulls all ten fields that bind may have set, so the cell drops its references to the child
   * views.
   */
  @Override public void unbind(T target) {
    target.mBackground = null;
    target.mText = null;
    target.mSelectionStub = null;
    target.mHandleLeftStub = null;
    target.mHandleRightStub = null;
    target.mAppointmentsStub = null;
    target.mSelection = null;
    target.mHandleLeft = null;
    target.mHandleRight = null;
    target.mAppointments = null;
  }
}
