/*
 * Displays a sticky month header row from a MonthHeaderItem. The row is not clickable, and setItem
 * casts the adapter's item before setMonth stores it through the parent and shows the item's
 * option hash as the label.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;

import unnamed.DelegateViewHolder;
import unnamed.MonthHeaderItem;

/**
 * Date Poll Sticky Month ViewHolder
 * @see {@link DelegateViewHolder}
 */
public class StickyMonthViewHolder extends DelegateViewHolder {

    @Bind(R.id.tv_po_month_divider)
    protected TextView mText;

    public StickyMonthViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setItem(Object item) {
        setMonth((MonthHeaderItem) item);
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    public void setMonth(MonthHeaderItem monthItem) {
        super.setItem(monthItem);
        mText.setText(monthItem.getOptionHash());
    }
}
