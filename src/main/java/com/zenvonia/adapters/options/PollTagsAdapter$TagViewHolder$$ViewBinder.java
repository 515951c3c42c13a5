/*
 * Finds the required tag text view by id in the source and stores it in the holder's textView;
 * unbind clears it to null.
 */
package com.zenvonia.adapters.options;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class PollTagsAdapter$TagViewHolder$$ViewBinder<T extends PollTagsAdapter.TagViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.textView = finder.castView(finder.findRequiredView(source, R.id.tv_po_tag, "field 'textView'"), R.id.tv_po_tag, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
  }
}
