/*
 * Binds MonthDividerItemViewHolder's single month label to tv_po_month_divider through ButterKnife
 * and nulls it on unbind. Unlike the option binders, it has no parent binder to call.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class MonthDividerItemViewHolder$$ViewBinder<T extends com.zenvonia.adapters.options.viewholders.MonthDividerItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {

    View view;
    // Required lookup: a layout without this id fails here with a message naming mMonthDivider.
    view = finder.findRequiredView(source, R.id.tv_po_month_divider, "field 'mMonthDivider'");
    target.mMonthDivider = finder.castView(view, R.id.tv_po_month_divider, "field 'mMonthDivider'");
  }

  @Override public void unbind(T target) {

    target.mMonthDivider = null;
  }
}
