/*
 * Shows a positioned item as one line of button text, routing the generic setItem through the
 * typed bindItem, which records the item and then fills the text view.
 */
package com.zenvonia.adapters.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;

import unnamed.PositionedItem;
import unnamed.OptionViewHolder;

public class ButtonItemViewHolder<T extends PositionedItem> extends OptionViewHolder {

    @Bind(R.id.tv_po_button)
    protected TextView mText;

    public ButtonItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bindItem(T item) {
        // Stores the item in the base holder before drawing it.
        super.setItem(item);
        mText.setText(item.getPosition());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setItem(Object item) {
        // T erases to PositionedItem, so an item of any other type throws ClassCastException here.
        bindItem((T) item);
    }

}
