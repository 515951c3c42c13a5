/*
 * Connects a ButtonItemViewHolder to its layout: bind finds the tv_po_button view and stores it as
 * the text field, and unbind clears it.
 */
package com.zenvonia.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ButtonItemViewHolder$$ViewBinder<T extends ButtonItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Butter Knife throws if the id is missing, and the message names the field.
    view = finder.findRequiredView(source, R.id.tv_po_button, "field 'mText'");
    target.mText = finder.castView(view, R.id.tv_po_button, "field 'mText'");
  }

  @Override public void unbind(T target) {
    target.mText = null;
  }
}
