/*
 * Copies five views from an inflated layout into the matching fields of an ObPage1Fragment, and
 * clears them again. ButterKnife.bind calls bind once the layout exists. unbind nulls the same
 * fields so the fragment stops holding the old view tree.
 */
package com.zenvonia.fragments.onboarding;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ObPage1Fragment$$ViewBinder<T extends ObPage1Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when source has no view with this id, and the quoted field name goes
    // into that error message.
    view = finder.findRequiredView(source, R.id.tv_line1, "field 'mLine1'");
    target.mLine1 = view;
    view = finder.findRequiredView(source, R.id.ll_line2, "field 'mLine2'");
    target.mLine2 = view;
    view = finder.findRequiredView(source, R.id.ll_line3, "field 'mLine3'");
    target.mLine3 = view;
    view = finder.findRequiredView(source, R.id.ll_line4, "field 'mLine4'");
    target.mLine4 = view;
    view = finder.findRequiredView(source, R.id.iv_line5, "field 'mLine5'");
    target.mLine5 = view;
  }

  @Override public void unbind(T target) {
    target.mLine1 = null;
    target.mLine2 = null;
    target.mLine3 = null;
    target.mLine4 = null;
    target.mLine5 = null;
  }
}
