/*
 * Finds the required title and subtitle views by id in the source, casts them to the holder's
 * field types and assigns mTitle and mSubtitle; unbind nulls both.
 */
package com.zenvonia.adapters.location.viewholders;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class SuggestedLocationViewHolder$$ViewBinder<T extends SuggestedLocationViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.tv_li_title, "field 'mTitle'"), R.id.tv_li_title, "field 'mTitle'");
    target.mSubtitle = finder.castView(finder.findRequiredView(source, R.id.tv_li_subtitle, "field 'mSubtitle'"), R.id.tv_li_subtitle, "field 'mSubtitle'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mSubtitle = null;
  }
}
