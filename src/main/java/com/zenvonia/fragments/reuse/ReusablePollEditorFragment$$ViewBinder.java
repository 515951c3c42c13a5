/*
 * Binds and releases the three views that ReusablePollEditorFragment uses. bind looks up each view
 * by id in the source and casts it into the matching target field, and unbind sets those fields
 * back to null.
 */
package com.zenvonia.fragments.reuse;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ReusablePollEditorFragment$$ViewBinder<T extends ReusablePollEditorFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
    // Each lookup is required, so a layout missing any of these ids makes bind fail instead of
    // leaving a field null; the description string names the field in that failure.
    target.mTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_rp_title, "field 'mTitle'"), R.id.tv_rp_title, "field 'mTitle'");
    target.mScrollView = (NestedScrollView) finder.castView((View) finder.findRequiredView(source, R.id.nsv_rp_main, "field 'mScrollView'"), R.id.nsv_rp_main, "field 'mScrollView'");
    target.mViewGroup = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_rp_reusables, "field 'mViewGroup'"), R.id.ll_rp_reusables, "field 'mViewGroup'");
  }

  @Override
  public void unbind(final T target) {
    target.mTitle = null;
    target.mScrollView = null;
    target.mViewGroup = null;
  }
}
