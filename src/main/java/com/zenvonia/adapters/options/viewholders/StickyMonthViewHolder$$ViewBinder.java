/*
 * Binds StickyMonthViewHolder's label field to tv_po_month_divider, the same id the month divider
 * row uses, and nulls it on unbind.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class StickyMonthViewHolder$$ViewBinder<T extends com.zenvonia.adapters.options.viewholders.StickyMonthViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {

    View view;
    // Required lookup: a layout without this id fails here with a message naming mText.
    view = finder.findRequiredView(source, R.id.tv_po_month_divider, "field 'mText'");
    target.mText = finder.castView(view, R.id.tv_po_month_divider, "field 'mText'");
  }

  @Override public void unbind(T target) {

    target.mText = null;
  }
}
