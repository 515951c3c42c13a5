/*
 * Binds and clears the icon and label views of one shareable-app row, using the same required
 * lookup and cast as the sheet's own binder.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ShareResultsBottomSheet$ShareResultViewHolder$$ViewBinder<T extends ShareResultsBottomSheet.ShareResultViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs from the row holder's constructor, so both views exist before onBindViewHolder uses them,
   * and a missing id fails as soon as the row is inflated.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_sa_icon, "field 'mShareIcon'");
    target.mShareIcon = finder.castView(view, R.id.iv_sa_icon, "field 'mShareIcon'");
    view = finder.findRequiredView(source, R.id.tv_sa_name, "field 'mShareName'");
    target.mShareName = finder.castView(view, R.id.tv_sa_name, "field 'mShareName'");
  }

  @Override public void unbind(T target) {
    target.mShareIcon = null;
    target.mShareName = null;
  }
}
