/*
 * Connects RateAppDialogFragment to its layout for ButterKnife. bind looks up each required view
 * by id, stores the container, header, texts and action area as cast fields, and stores the three
 * buttons as plain Views with debounced listeners that forward to the target's positive, neutral
 * and negative handlers. unbind nulls every field. The fragment swaps its buttons at runtime and
 * then rebinds, so views with all of these ids must be present in the hierarchy each time bind
 * runs.
 */
package com.zenvonia.fragments.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class RateAppDialogFragment$$ViewBinder<T extends com.zenvonia.fragments.dialog.RateAppDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_ra_container, "field 'container'");
    target.container = finder.castView(view, R.id.ll_ra_container, "field 'container'");
    view = finder.findRequiredView(source, R.id.vi_ra_header, "field 'mHeader'");
    target.mHeader = finder.castView(view, R.id.vi_ra_header, "field 'mHeader'");
    view = finder.findRequiredView(source, R.id.tv_ra_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_ra_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_ra_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.tv_ra_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.rl_ra_action_area, "field 'actionArea'");
    target.actionArea = finder.castView(view, R.id.rl_ra_action_area, "field 'actionArea'");
    // No cast is needed because the button fields are declared as View, and one lookup serves both
    // the field and its listener.
    view = finder.findRequiredView(source, R.id.bu_ra_positive, "field 'positiveButton' and method 'onPositiveClicked'");
    target.positiveButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onPositiveClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.bu_ra_neutral, "field 'neutralButton' and method 'onNeutralClicked'");
    target.neutralButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onNeutralClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.bu_ra_negative, "field 'negativeButton' and method 'onNegativeClicked'");
    target.negativeButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onNegativeClicked();
        }
      });
  }

  /**
   * Leaves the listeners on the old views; the fragment calls this just before binding again to
   * newly inflated buttons.
   */
  @Override public void unbind(T target) {
    target.container = null;
    target.mHeader = null;
    target.mTitle = null;
    target.mContent = null;
    target.actionArea = null;
    target.positiveButton = null;
    target.neutralButton = null;
    target.negativeButton = null;
  }
}
