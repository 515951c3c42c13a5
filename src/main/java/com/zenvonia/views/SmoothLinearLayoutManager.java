/*
 * Lays out items as a LinearLayoutManager but runs smooth scrolls to a position through its own
 * LinearSmoothScroller, whose pace in milliseconds per pixel is set from the screen density. The
 * scroller gets its direction from this manager and is started on the target position.
 */
package com.zenvonia.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import android.support.v7.widget.LinearSmoothScroller;

public class SmoothLinearLayoutManager extends LinearLayoutManager {
    public SmoothLinearLayoutManager(Context context) {
        super(context);
    }

    public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Smooth scroll time base, scaled by the screen density.
     */
    private static final int SMOOTH_DURATION = 250;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return SmoothLinearLayoutManager.this.computeScrollVector(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. Example: at 480 dpi this is 250 / 480, about 0.52 ms, so
                // a 1000-pixel scroll takes roughly 520 ms.
                return (float) SMOOTH_DURATION / displayMetrics.densityDpi;
            }
        };


        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);

    }



    /**
     * Lets the anonymous scroller reach LinearLayoutManager's vector for the target without
     * calling its own override of the same name.
     */
    private PointF computeScrollVector(int targetPosition) {
        return super.computeScrollVectorForPosition(targetPosition);
    }
}
