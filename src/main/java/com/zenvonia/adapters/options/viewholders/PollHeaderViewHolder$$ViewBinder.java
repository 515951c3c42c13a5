/*
 * Binds PollHeaderViewHolder's background image and header group to iv_po_background and
 * ll_po_header through ButterKnife, and nulls both on unbind.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class PollHeaderViewHolder$$ViewBinder<T extends com.zenvonia.adapters.options.viewholders.PollHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {

    View view;
    // Both lookups are required, so a layout missing either id fails here with a message naming
    // the field.
    view = finder.findRequiredView(source, R.id.iv_po_background, "field 'background'");
    target.background = finder.castView(view, R.id.iv_po_background, "field 'background'");
    view = finder.findRequiredView(source, R.id.ll_po_header, "field 'header'");
    target.header = finder.castView(view, R.id.ll_po_header, "field 'header'");
  }

  @Override public void unbind(T target) {

    target.background = null;
    target.header = null;
  }
}
