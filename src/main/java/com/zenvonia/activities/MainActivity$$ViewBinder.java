/*
 * Binds MainActivity's floating-action-menu views from a Finder source and attaches debounced
 * click listeners that forward to the activity's click methods. unbind clears the same six fields.
 * Every view is looked up as required except the UI block overlay, which may be absent, so its
 * listener is attached only when it is found. bind has to run before the activity reads these
 * fields, and after unbind they are all null again.
 */
package com.zenvonia.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class MainActivity$$ViewBinder<T extends com.zenvonia.activities.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mFloatingActionMenu = finder.castView((View) finder.findRequiredView(source, R.id.fm_create_poll, "field 'mFloatingActionMenu'"), R.id.fm_create_poll, "field 'mFloatingActionMenu'");
    View view;
    // The overlay is optional, so a null result is stored in mUiBlock as it is.
    // MainActivity.setupFabs checks for that null before wiring the overlay's expand and collapse
    // animations.
    view = (View) finder.findOptionalView(source, R.id.vi_db_block_ui, null);
    target.mUiBlock = view;
    if (view != null) {
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBlockUiClicked();
        }
      });
    }
    target.mFabWrapper = (View) finder.findRequiredView(source, R.id.rl_db_fab_wrapper, "field 'mFabWrapper'");
    // One lookup serves both the field and the click listener, which is why the description names
    // both.
    view = (View) finder.findRequiredView(source, R.id.fab_reuse_poll, "field 'mReusePoll' and method 'onReusePollClicked'");
    target.mReusePoll = finder.castView(view, R.id.fab_reuse_poll, "field 'mReusePoll'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onReusePollClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.fb_create_text_poll, "field 'mFabCreateTextButton' and method 'onCreateTextPollClicked'");
    target.mFabCreateTextButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onCreateTextPollClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.fb_create_date_poll, "field 'mFabCreateDateButton' and method 'onCreateDatePollClicked'");
    target.mFabCreateDateButton = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onCreateDatePollClicked();
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mFloatingActionMenu = null;
    target.mUiBlock = null;
    target.mFabWrapper = null;
    target.mReusePoll = null;
    target.mFabCreateTextButton = null;
    target.mFabCreateDateButton = null;
  }
}
