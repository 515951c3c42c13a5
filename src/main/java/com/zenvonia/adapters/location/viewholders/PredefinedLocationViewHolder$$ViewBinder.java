/*
 * Finds the required icon image view and title text view by id in the source and stores them in
 * mIcon and mTitle; unbind nulls both so the holder keeps no view references.
 */
package com.zenvonia.adapters.location.viewholders;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class PredefinedLocationViewHolder$$ViewBinder<T extends PredefinedLocationViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mIcon = finder.castView(finder.findRequiredView(source, R.id.iv_li_icon, "field 'mIcon'"), R.id.iv_li_icon, "field 'mIcon'");
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.tv_li_title, "field 'mTitle'"), R.id.tv_li_title, "field 'mTitle'");
  }

  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mTitle = null;
  }
}
