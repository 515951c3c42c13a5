/*
 * Looks up the required poll list view by its id when the fragment is bound, casts it into the
 * fragment's mPolls field, and sets that field back to null on unbind.
 */
package com.zenvonia.fragments.reuse;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ReusablePollChooserFragment$$ViewBinder<T extends ReusablePollChooserFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rv_rp_polls, "field 'mPolls'");
    target.mPolls = (RecyclerView) finder.castView(view, R.id.rv_rp_polls, "field 'mPolls'");
  }

  @Override public void unbind(final T target) {
    target.mPolls = null;
  }
}
