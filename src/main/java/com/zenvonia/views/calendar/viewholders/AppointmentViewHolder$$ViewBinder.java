/*
 * Binds the dot, title and time views of an appointment row into an AppointmentViewHolder by id,
 * casting each to its field type. unbind nulls them.
 */
package com.zenvonia.views.calendar.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class AppointmentViewHolder$$ViewBinder<T extends AppointmentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required. The quoted field name is what the finder reports if the view is
    // absent.
    view = finder.findRequiredView(source, R.id.iv_ca_dot, "field 'mDot'");
    target.mDot = finder.<ImageView>castView(view, R.id.iv_ca_dot, "field 'mDot'");
    view = finder.findRequiredView(source, R.id.tv_ca_title, "field 'mTitle'");
    target.mTitle = finder.<TextView>castView(view, R.id.tv_ca_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_ca_time, "field 'mTime'");
    target.mTime = finder.<TextView>castView(view, R.id.tv_ca_time, "field 'mTime'");
  }

  /**
   * Clears exactly the three fields that bind set.
   */
  @Override public void unbind(T target) {
    target.mDot = null;
    target.mTitle = null;
    target.mTime = null;
  }
}
