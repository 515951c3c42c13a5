/*
 * Looks up the required title view by id in the given source, casts it and stores it in the
 * holder's mTitle; unbind clears that field back to null.
 */
package com.zenvonia.adapters.location.viewholders;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ConfirmLocationViewHolder$$ViewBinder<T extends ConfirmLocationViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.tv_li_title, "field 'mTitle'"), R.id.tv_li_title, "field 'mTitle'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
  }
}
