/*
 * Binds six views of an ObPage3Fragment from an inflated layout and nulls them on unbind. Five
 * stay plain View fields, while the GIF view is cast to PlayGifView.
 */
package com.zenvonia.fragments.onboarding;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ObPage3Fragment$$ViewBinder<T extends ObPage3Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_line1, "field 'mLine1'");
    target.mLine1 = view;
    view = finder.findRequiredView(source, R.id.tv_line2, "field 'mLine2'");
    target.mLine2 = view;
    view = finder.findRequiredView(source, R.id.ll_line3, "field 'mLine3'");
    target.mLine3 = view;
    view = finder.findRequiredView(source, R.id.ll_line4, "field 'mLine4'");
    target.mLine4 = view;
    view = finder.findRequiredView(source, R.id.iv_p3_emoji, "field 'mEmoji'");
    target.mEmoji = view;
    view = finder.findRequiredView(source, R.id.pgv_ob_p3_gif, "field 'mPlayGifView'");
    // castView throws, using the quoted field name, if the view under this id is not a
    // PlayGifView, so the type of the layout element must match the field.
    target.mPlayGifView = finder.castView(view, R.id.pgv_ob_p3_gif, "field 'mPlayGifView'");
  }

  @Override public void unbind(T target) {
    target.mLine1 = null;
    target.mLine2 = null;
    target.mLine3 = null;
    target.mLine4 = null;
    target.mEmoji = null;
    target.mPlayGifView = null;
  }
}
