/*
 * Finds the required subtitle text view by id in the source and stores it in mSubtitle; unbind
 * sets that field back to null.
 */
package com.zenvonia.adapters.location.viewholders;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ShowNearbyLocationViewHolder$$ViewBinder<T extends ShowNearbyLocationViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mSubtitle = finder.castView(finder.findRequiredView(source, R.id.tv_li_subtitle, "field 'mSubtitle'"), R.id.tv_li_subtitle, "field 'mSubtitle'");
  }

  @Override public void unbind(T target) {
    target.mSubtitle = null;
  }
}
