/*
 * Attaches debouncing click listeners to the previous and next toolbar views, which call
 * ReusePollActivity's onPreviousClicked and onNextClicked. Both views are required lookups. No
 * fields are bound, so unbind has nothing to clear.
 */
package com.zenvonia.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ReusePollActivity$$ViewBinder<T extends com.zenvonia.activities.ReusePollActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tlip_rp_previous, "method 'onPreviousClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPreviousClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tlip_rp_next, "method 'onNextClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
