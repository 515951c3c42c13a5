/*
 * Binds the fragment's locations list: bind finds the required RecyclerView by id and stores it in
 * mLocationsView, and unbind clears that field.
 */
package com.zenvonia.fragments.wizard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class WizardLocationFragment$$ViewBinder<T extends WizardLocationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_wz_locations, "field 'mLocationsView'");
    // The found view is cast to RecyclerView; the quoted field name only labels errors.
    target.mLocationsView = (RecyclerView) finder.castView(view, R.id.rv_wz_locations, "field 'mLocationsView'");
  }

  @Override
  public void unbind(T target) {
    target.mLocationsView = null;
  }
}
