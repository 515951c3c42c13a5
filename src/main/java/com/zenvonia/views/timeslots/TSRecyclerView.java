/*
 * RecyclerView that makes its horizontal scroll offset public; the base class only offers it as a
 * protected method.
 */
package com.zenvonia.views.timeslots;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TSRecyclerView extends RecyclerView {
    public TSRecyclerView(Context context) {
        super(context);
    }

    public TSRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TSRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the offset in pixels from the start of the content, as the list's layout manager
     * computes it.
     */
    public int getHorizontalOffset() {
        return computeHorizontalScrollOffset();
    }
}
