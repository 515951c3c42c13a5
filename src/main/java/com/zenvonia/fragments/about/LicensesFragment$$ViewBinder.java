/*
 * Binds a LicensesFragment's required recycler view from its layout into mRecyclerView, failing
 * with an error that names the field if the id is absent; unbind sets the field back to null.
 */
package com.zenvonia.fragments.about;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class LicensesFragment$$ViewBinder<T extends LicensesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_ab_licenses, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.rv_ab_licenses, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
