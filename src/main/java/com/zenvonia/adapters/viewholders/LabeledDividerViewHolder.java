/*
 * Draws a label item as colored text with an optional divider line. A full bind through setItem
 * sets all three parts from the item. A partial bind with payloads reads boolean flags from each
 * Bundle payload and redraws only the flagged parts. Both paths hand the item to the base holder
 * first.
 */
package com.zenvonia.adapters.viewholders;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;

import java.util.List;

import unnamed.LabelItem;
import unnamed.OptionViewHolder;

public class LabeledDividerViewHolder extends OptionViewHolder {
    @Bind(R.id.v_ld_divider)
    protected View divider;
    @Bind(R.id.tv_ld_label)
    protected TextView label;

    public LabeledDividerViewHolder(View itemView) {
        super(itemView);
    }

    public void bindLabelAndDivider(LabelItem label) {
        super.setItem(label);
        this.label.setText(label.getLabel());
        this.label.setTextColor(label.getLabelColor(itemView.getContext()));
        // GONE rather than INVISIBLE drops the divider's space from the layout when the item has
        // none.
        divider.setVisibility(label.hasDivider() ? View.VISIBLE : View.GONE);
    }

    public void bindPayloads(LabelItem label, List payloads) {
        super.bind(label, payloads);
        for (Object payload : payloads) {
            // Payloads that are not Bundles are skipped, and an empty list redraws nothing here.
            if (payload instanceof Bundle) {
                Bundle bundle = (Bundle) payload;
                // A missing key reads as false, so a Bundle with only "ldi.divider" set to true
                // redraws just the divider.
                if (bundle.getBoolean("ldi.label", false))
                    this.label.setText(label.getLabel());

                if (bundle.getBoolean("ldi.label.color", false))
                    this.label.setTextColor(label.getLabelColor(itemView.getContext()));

                if (bundle.getBoolean("ldi.divider", false)) {
                    divider.setVisibility(label.hasDivider() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public boolean isClickable() {
        // Label rows report that they take no clicks.
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setItem(Object item) {
        bindLabelAndDivider((LabelItem) item);
    }

    @Override
    public void bind(Object item, List payloads) {
        bindPayloads((LabelItem) item, payloads);
    }

}
