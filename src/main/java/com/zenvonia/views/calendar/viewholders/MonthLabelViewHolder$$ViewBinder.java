/*
 * Binds the month title TextView of a month header row into MonthLabelViewHolder.mLabel by id.
 * unbind nulls it.
 */
package com.zenvonia.views.calendar.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class MonthLabelViewHolder$$ViewBinder<T extends MonthLabelViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails through the finder if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.tv_ci_month_title, "field 'mLabel'");
    target.mLabel = finder.<TextView>castView(view, R.id.tv_ci_month_title, "field 'mLabel'");
  }

  @Override public void unbind(T target) {
    target.mLabel = null;
  }
}
