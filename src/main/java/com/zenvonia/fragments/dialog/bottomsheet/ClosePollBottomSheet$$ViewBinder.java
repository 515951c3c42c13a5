/*
 * ButterKnife ViewBinder that connects ClosePollBottomSheet's annotated view fields and click
 * handlers to views in its inflated layout. bind looks up each id in source and casts the view
 * when the field type is narrower than View. It attaches click listeners that call the sheet's
 * onWhiteBtnClick, onBlueBtnClick and onContinueClick. unbind nulls every field that bind
 * assigned, so the sheet no longer references its views.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class ClosePollBottomSheet$$ViewBinder<T extends ClosePollBottomSheet> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // every id looked up here has to exist in the sheet's layout.
    view = finder.findRequiredView(source, R.id.ll_cp_list, "field 'mClosePollView'");
    target.mClosePollView = view;
    view = finder.findRequiredView(source, R.id.ll_cp_intro, "field 'mClosePollIntroView'");
    target.mClosePollIntroView = view;
    view = finder.findRequiredView(source, R.id.rv_cp, "field 'mRecyclerView'");
    // castView casts the found View to the field's declared type, here RecyclerView.
    target.mRecyclerView = finder.castView(view, R.id.rv_cp, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rl_cp_white_btn, "field 'btnWhite' and method 'onWhiteBtnClick'");
    target.btnWhite = view;
    // DebouncingOnClickListener ignores a click that follows too closely on one it has just
    // handled, so a quick double tap reaches onWhiteBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onWhiteBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cp_white_btn_text, "field 'btnWhiteText'");
    target.btnWhiteText = finder.castView(view, R.id.tv_cp_white_btn_text, "field 'btnWhiteText'");
    view = finder.findRequiredView(source, R.id.rl_cp_blue_btn, "field 'btnBlue' and method 'onBlueBtnClick'");
    target.btnBlue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onBlueBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cp_blue_btn_text, "field 'btnBlueText'");
    target.btnBlueText = finder.castView(view, R.id.tv_cp_blue_btn_text, "field 'btnBlueText'");
    view = finder.findRequiredView(source, R.id.pb_cp_blue_btn, "field 'progressBlue'");
    target.progressBlue = finder.castView(view, R.id.pb_cp_blue_btn, "field 'progressBlue'");
    view = finder.findRequiredView(source, R.id.pb_cp_white_btn, "field 'progressWhite'");
    target.progressWhite = finder.castView(view, R.id.pb_cp_white_btn, "field 'progressWhite'");
    // The continue view gets a click handler but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rl_cp_continue, "method 'onContinueClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onContinueClick();
      }
    });
  }

  /**
   * Only fields are nulled here; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.mClosePollView = null;
    target.mClosePollIntroView = null;
    target.mRecyclerView = null;
    target.btnWhite = null;
    target.btnWhiteText = null;
    target.btnBlue = null;
    target.btnBlueText = null;
    target.progressBlue = null;
    target.progressWhite = null;
  }
}
