/*
 * Binds the two text views of a license entry row, the libraries line and the authors line, into
 * the view holder's fields, and fails if either id is missing from the inflated row.
 */
package com.zenvonia.fragments.about;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class LicensesFragment$LicensesAdapter$LicensedItemViewHolder$$ViewBinder<T extends LicensesFragment.LicensesAdapter.LicensedItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ab_license_item_libraries, "field 'librariesView'");
    target.librariesView = finder.castView(view, R.id.tv_ab_license_item_libraries, "field 'librariesView'");
    view = finder.findRequiredView(source, R.id.tv_ab_license_item_authors, "field 'authorsView'");
    target.authorsView = finder.castView(view, R.id.tv_ab_license_item_authors, "field 'authorsView'");
  }

  /**
   * Clears both fields so the holder keeps no references to the row's views.
   */
  @Override public void unbind(T target) {
    target.librariesView = null;
    target.authorsView = null;
  }
}
