/*
 * Connects the participation dialog's views and clicks for ButterKnife. bind looks up each
 * required view by id in the source and casts it into the matching field of the target, then
 * attaches debounced listeners that call the target's comment and dismiss methods; unbind clears
 * those fields again. bind has to run after the layout is inflated, because findRequiredView fails
 * when an id is missing.
 */
package com.zenvonia.fragments.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class ParticipationSavedDialog$$ViewBinder<T extends com.zenvonia.fragments.dialog.ParticipationSavedDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_sd_header, "field 'headerImage'");
    target.headerImage = finder.castView(view, R.id.iv_sd_header, "field 'headerImage'");
    view = finder.findRequiredView(source, R.id.na_ad_wrapper, "field 'mAdWrapper'");
    target.mAdWrapper = finder.castView(view, R.id.na_ad_wrapper, "field 'mAdWrapper'");
    view = finder.findRequiredView(source, R.id.iv_ad_img, "field 'mAdImg'");
    target.mAdImg = finder.castView(view, R.id.iv_ad_img, "field 'mAdImg'");
    view = finder.findRequiredView(source, R.id.tv_ad_title, "field 'mAdTitle'");
    target.mAdTitle = finder.castView(view, R.id.tv_ad_title, "field 'mAdTitle'");
    view = finder.findRequiredView(source, R.id.tv_ad_text, "field 'mAdText'");
    target.mAdText = finder.castView(view, R.id.tv_ad_text, "field 'mAdText'");
    view = finder.findRequiredView(source, R.id.bu_ad_action, "field 'mAdAction'");
    target.mAdAction = finder.castView(view, R.id.bu_ad_action, "field 'mAdAction'");
    // The comment row is both a field and a click target, so one lookup is cast into mCommentBtn
    // and also given the listener.
    view = finder.findRequiredView(source, R.id.ll_sd_comment, "field 'mCommentBtn' and method 'onCommentClick'");
    target.mCommentBtn = finder.castView(view, R.id.ll_sd_comment, "field 'mCommentBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onCommentClick();
        }
      });
    // The dismiss row has a handler but no field, so this view is used only to attach the listener
    // and is not stored on the target.
    view = finder.findRequiredView(source, R.id.ll_sd_dismiss, "method 'onDismissClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onDismissClick();
        }
      });
  }

  /**
   * Nulls each field that bind set so the target stops holding the views; the listeners attached
   * in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.headerImage = null;
    target.mAdWrapper = null;
    target.mAdImg = null;
    target.mAdTitle = null;
    target.mAdText = null;
    target.mAdAction = null;
    target.mCommentBtn = null;
  }
}
