/*
 * Binds the header text view of a licenses header row into headerView when the view holder is
 * created, throwing with a message that names the field if the id is missing; unbind nulls the
 * field again.
 */
package com.zenvonia.fragments.about;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class LicensesFragment$LicensesAdapter$HeaderViewHolder$$ViewBinder<T extends LicensesFragment.LicensesAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ab_license_item_header, "field 'headerView'");
    target.headerView = finder.castView(view, R.id.tv_ab_license_item_header, "field 'headerView'");
  }

  @Override public void unbind(T target) {
    target.headerView = null;
  }
}
