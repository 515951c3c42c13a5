/*
 * Changes what happens to the leftover fling velocity that RecyclerView passes to absorbGlows. A
 * negative vertical velocity is offered to a nested-scrolling parent as a fling. The usual glow
 * absorbs it only when no parent takes the vertical axis.
 */
package android.support.v7.widget;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

@Keep
public class FlingRecyclerView extends RecyclerView {

    public FlingRecyclerView(Context context) {
        this(context, null);
    }

    public FlingRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    void absorbGlows(int velX, int velY) {
        if (velY < 0) {
            if (startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)) {
                // A parent that consumes the pre-fling gets nothing more; otherwise the velocity
                // goes out as an unconsumed fling.
                if (!dispatchNestedPreFling(0, velY)) {
                    dispatchNestedFling(0, velY, false);
                }
            } else {
                super.absorbGlows(velX, velY);
            }
        }
    }
}
