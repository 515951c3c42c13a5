/*
 * Shows a month divider row whose item is a plain String. The row reports itself as not clickable,
 * and setItem casts the item to String before setMonth stores it through the parent and displays
 * it.
 */
package com.zenvonia.adapters.options.viewholders;

import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;

import unnamed.DelegateViewHolder;

public class MonthDividerItemViewHolder extends DelegateViewHolder {

    @Bind(R.id.tv_po_month_divider)
    protected TextView mMonthDivider;

    protected MonthDividerItemViewHolder() {
        super(null);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public void setItem(Object item) {
        setMonth((String) item);
    }

    public void setMonth(String month) {
        super.setItem(month);
        mMonthDivider.setText(month);
    }
}
