/*
 * Binds TextOptionViewHolder's text label to tv_po_option_text_label through ButterKnife. bind and
 * unbind both call the BaseOptionViewHolder binder first.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class TextOptionViewHolder$$ViewBinder<T extends com.zenvonia.adapters.options.viewholders.TextOptionViewHolder> extends BaseOptionViewHolder$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Required lookup: a layout lacking this id fails here with a message naming mText.
    view = finder.findRequiredView(source, R.id.tv_po_option_text_label, "field 'mText'");
    target.mText = finder.castView(view, R.id.tv_po_option_text_label, "field 'mText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mText = null;
  }
}
