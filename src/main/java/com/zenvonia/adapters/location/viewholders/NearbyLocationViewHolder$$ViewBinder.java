/*
 * Finds the required title and subtitle views by id in the source, casts each one and stores them
 * in the holder's mTitle and mSubtitle; unbind sets both fields back to null.
 */
package com.zenvonia.adapters.location.viewholders;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class NearbyLocationViewHolder$$ViewBinder<T extends NearbyLocationViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.tv_li_title, "field 'mTitle'"), R.id.tv_li_title, "field 'mTitle'");
    target.mSubtitle = finder.castView(finder.findRequiredView(source, R.id.tv_li_subtitle, "field 'mSubtitle'"), R.id.tv_li_subtitle, "field 'mSubtitle'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mSubtitle = null;
  }
}
