/*
 * Connects a SimpleDialogFragment to its inflated layout. bind looks up sixteen views by id and
 * stores them in the fragment's fields. It also sends clicks on the horizontal and vertical
 * positive, neutral and negative buttons to the fragment's three click handlers. The fragment
 * calls bind in onViewCreated and unbind in onDestroyView, so the fields hold views only while the
 * fragment's view exists.
 */
package com.zenvonia.fragments.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

/**
 * The type parameter lets the same binder fill subclasses of SimpleDialogFragment, because every
 * field it writes is declared there as protected.
 */
public class SimpleDialogFragment$$ViewBinder<T extends SimpleDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated root view. The string passed with each lookup names the field, so a
   * failure says which binding broke.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once if the layout lacks the id, so any custom layout must contain
    // every id used here.
    view = finder.findRequiredView(source, R.id.sv_sd_root, "field 'mRoot'");
    // The field is typed View, so no cast is needed. castView is used below, where the field has a
    // narrower type.
    target.mRoot = view;
    view = finder.findRequiredView(source, R.id.rl_sd_background, "field 'mBackground'");
    target.mBackground = finder.castView(view, R.id.rl_sd_background, "field 'mBackground'");
    view = finder.findRequiredView(source, R.id.rl_sd_header, "field 'mHeaderLayout'");
    target.mHeaderLayout = finder.castView(view, R.id.rl_sd_header, "field 'mHeaderLayout'");
    view = finder.findRequiredView(source, R.id.iv_sd_header, "field 'mHeaderImage'");
    target.mHeaderImage = finder.castView(view, R.id.iv_sd_header, "field 'mHeaderImage'");
    view = finder.findRequiredView(source, R.id.tv_sd_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_sd_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.tv_sd_message, "field 'mMessage'");
    target.mMessage = finder.castView(view, R.id.tv_sd_message, "field 'mMessage'");
    view = finder.findRequiredView(source, R.id.tv_sd_message2, "field 'mMessage2'");
    target.mMessage2 = finder.castView(view, R.id.tv_sd_message2, "field 'mMessage2'");
    view = finder.findRequiredView(source, R.id.rl_sd_actions_horizontal, "field 'mActionsHorizontal'");
    target.mActionsHorizontal = view;
    // This button fills a field and also gets a listener, which is why the description names both.
    view = finder.findRequiredView(source, R.id.bu_sd_positive_horizontal, "field 'mPositiveHorizontal' and method 'onPositiveClicked'");
    target.mPositiveHorizontal = finder.castView(view, R.id.bu_sd_positive_horizontal, "field 'mPositiveHorizontal'");
    // The debouncing listener drops rapid repeat taps, so a double tap should not call the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPositiveClicked();
      }
    });
    // Neutral and negative follow the same pattern as positive and call their own handlers.
    view = finder.findRequiredView(source, R.id.bu_sd_neutral_hozirontal, "field 'mNeutralHorizontal' and method 'onNeutralClicked'");
    target.mNeutralHorizontal = finder.castView(view, R.id.bu_sd_neutral_hozirontal, "field 'mNeutralHorizontal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNeutralClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.bu_sd_negative_hozirontal, "field 'mNegativeHorizontal' and method 'onNegativeClicked'");
    target.mNegativeHorizontal = finder.castView(view, R.id.bu_sd_negative_hozirontal, "field 'mNegativeHorizontal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNegativeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_sd_actions_vertical, "field 'mActionsVertical'");
    target.mActionsVertical = view;
    // The vertical set reuses the handlers of the horizontal set, so the fragment does not need to
    // know which layout was shown.
    view = finder.findRequiredView(source, R.id.bu_sd_positive_vertical, "field 'mPositiveVertical' and method 'onPositiveClicked'");
    target.mPositiveVertical = finder.castView(view, R.id.bu_sd_positive_vertical, "field 'mPositiveVertical'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPositiveClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.bu_sd_neutral_vertical, "field 'mNeutralVertical' and method 'onNeutralClicked'");
    target.mNeutralVertical = finder.castView(view, R.id.bu_sd_neutral_vertical, "field 'mNeutralVertical'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNeutralClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.bu_sd_negative_vertical, "field 'mNegativeVertical' and method 'onNegativeClicked'");
    target.mNegativeVertical = finder.castView(view, R.id.bu_sd_negative_vertical, "field 'mNegativeVertical'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNegativeClicked();
      }
    });
    // mProgress is the field that updateProgress checks before it touches any button.
    view = finder.findRequiredView(source, R.id.pb_sd_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.pb_sd_progress, "field 'mProgress'");
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views. After this, the fragment's
   * null check on mProgress makes progress updates do nothing.
   */
  @Override public void unbind(T target) {
    target.mRoot = null;
    target.mBackground = null;
    target.mHeaderLayout = null;
    target.mHeaderImage = null;
    target.mTitle = null;
    target.mMessage = null;
    target.mMessage2 = null;
    target.mActionsHorizontal = null;
    target.mPositiveHorizontal = null;
    target.mNeutralHorizontal = null;
    target.mNegativeHorizontal = null;
    target.mActionsVertical = null;
    target.mPositiveVertical = null;
    target.mNeutralVertical = null;
    target.mNegativeVertical = null;
    target.mProgress = null;
  }
}
