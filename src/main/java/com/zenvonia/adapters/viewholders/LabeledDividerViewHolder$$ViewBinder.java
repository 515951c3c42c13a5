/*
 * Connects a LabeledDividerViewHolder to its layout: bind finds the divider and label views by id
 * and stores them in the holder, and unbind nulls both fields.
 */
package com.zenvonia.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class LabeledDividerViewHolder$$ViewBinder<T extends LabeledDividerViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_ld_divider, "field 'divider'");
    // The divider is kept as a plain View, so unlike the label it needs no cast.
    target.divider = view;
    view = finder.findRequiredView(source, R.id.tv_ld_label, "field 'label'");
    target.label = finder.castView(view, R.id.tv_ld_label, "field 'label'");
  }

  /**
   * Nulling both fields stops the holder from referring to its views once unbound.
   */
  @Override public void unbind(T target) {
    target.divider = null;
    target.label = null;
  }
}
