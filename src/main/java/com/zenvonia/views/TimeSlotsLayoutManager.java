/*
 * Lays out ColumnView items side by side in a strip that scrolls both ways. Each column is as wide
 * as its getTSWidth(), columns run left to right from the adapter position held in firstColumn,
 * and all of them share one top. onLayoutChildren and each horizontal scroll call layoutColumns,
 * which detaches the attached columns and moves firstColumn by one when the first column has left
 * or uncovered the left edge. It then reattaches or creates columns until the content width is
 * covered and recycles the rest. Vertical scrolling only offsets the attached children.
 */
package com.zenvonia.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonia.views.timeslots.ColumnView;

import java.util.ArrayList;

import roboguice.util.Ln;

public class TimeSlotsLayoutManager extends RecyclerView.LayoutManager {


    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        boolean scrolled = false;
        if (getItemCount() == 0) {
            // With no items, the attached views go to scrap and nothing is laid out.
            detachAndScrapAttachedViews(recycler);

        } else {
            if (getChildCount() > 0) {
                if (state.didStructureChange()) {
                }
            }
            if (state.isMeasuring() || state.didStructureChange() || state.isPreLayout() || state.willRunPredictiveAnimations()) {
                // Only logs the four state flags; layout goes on the same way either way.
                Ln.e(state.isMeasuring() + " " + state.didStructureChange() + " " + state.isPreLayout() + " " + state.willRunPredictiveAnimations());
            }

            int anchorY = 0;

            // A pending anchor picks the first column. Column widths are summed from the anchor
            // onward; if they overflow the content width, the anchor becomes first, otherwise
            // earlier columns are added until they overflow. Example: content width 1000, columns
            // 300 wide, anchor 8 of 10 items: 8 and 9 give 600, 7 gives 900, 6 gives 1200, so
            // firstColumn becomes 6. If nothing overflows, firstColumn keeps its old value.
            if (anchorPoint != null) {
                scrolled = false;
                int width = 0, selectedColumn = (int) anchorPoint.x;
                for (int i = selectedColumn; i < state.getItemCount(); i++) {
                    // Views are fetched only to read their widths and go straight back to the
                    // recycler.
                    ColumnView column = (ColumnView) recycler.getViewForPosition(i);
                    width += column.getTSWidth();
                    recycler.recycleView(column);
                    if (width > getContentWidth()) {
                        firstColumn = selectedColumn;
                        scrolled = true;
                        break;
                    }
                }

                if (!scrolled) {
                    for (int i = selectedColumn - 1; i >= 0; i--) {
                        ColumnView column = (ColumnView) recycler.getViewForPosition(i);
                        width += column.getTSWidth();
                        recycler.recycleView(column);
                        if (width > getContentWidth()) {
                            firstColumn = i;
                            break;
                        }
                    }
                }

                anchorY = (int) anchorPoint.y;
                // Cleared so the anchor applies to one layout pass only.
                anchorPoint = null;
            }

            if (state.didStructureChange()) {
                detachAndScrapAttachedViews(recycler);
                relayoutColumns(recycler, state);
            }

            // The anchor's y is used, negated, as the top only when no children are attached;
            // otherwise the first attached column's top wins.
            layoutColumns(-1, anchorY, recycler, state);
        }
    }

    /**
     * Uses no vertical offset because attached columns supply their own top; only anchor 0 changes
     * placement, and any other value lays out the same way.
     */
    private void layoutFrom(int anchorIndex, RecyclerView.Recycler recycler, RecyclerView.State state){
        layoutColumns(anchorIndex, 0, recycler, state);
    }

    private void layoutColumns(int anchor, int offset, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps firstColumn into [0, item count - 1] here and again after the edge shift below,
        // so for a non-empty adapter neither a shrunken list nor a one-step shift leaves it out of
        // range.
        if(firstColumn < 0) firstColumn = 0;
        if(firstColumn >= state.getItemCount()) firstColumn = getItemCount() - 1;

        SparseArray<View> views = new SparseArray<>(getChildCount());
        float left;
        float top = - offset;

        if(getChildCount() != 0){
            for(int i=0; i<getChildCount(); i++){
                // Relies on child index i holding position firstColumn + i, so the attached
                // children must be contiguous and in order.
                views.put(getColumnPosition(i), getChildAt(i));
            }

            for(int i = 0; i < views.size(); i++){
                // Detached rather than removed, so reattached columns keep their binding and
                // position.
                detachView(views.valueAt(i));
            }

            // A gap before the first view needs an earlier column, a first view scrolled out drops one.
            if(getDecoratedLeft(views.valueAt(0)) > 0){
                firstColumn -= 1;
            } else if(getDecoratedRight(views.valueAt(0)) < 0){
                firstColumn += 1;
            }

            // Keeps the current vertical scroll: every column placed below starts at this top.
            top = getDecoratedTop(views.valueAt(0));
        }

        if(firstColumn < 0) firstColumn = 0;
        if(firstColumn >= getItemCount()) firstColumn = getItemCount() - 1;
        // A reattached column replaces left with its own current left, so the strip stays where
        // scrolling put it.
        left = getPaddingLeft();


        for(int i=firstColumn; i<state.getItemCount(); i++){

            ColumnView column = (ColumnView) views.get(i);

            if(column == null){
                column = (ColumnView) recycler.getViewForPosition(i);
                addView(column);

                // With anchor 0 and attached columns, a new column is placed so its right edge
                // meets the old first column's left edge, filling a gap opened at the left.
                if(anchor == 0 && views.size() > 0){
                    left = getDecoratedLeft(views.valueAt(0)) - column.getTSWidth();
                }
            } else {
                attachView(column);
                // Taken out of the map so the final pass does not recycle a column that is on
                // screen.
                views.remove(i);
                left = getDecoratedLeft(column);
            }

            // The measured height sets the bottom, while the width comes from getTSWidth() and not
            // from the measurement.
            measureChildWithMargins(column, 0, 0);

            layoutColumn(column,
                    left,
                    top,
                    left + column.getTSWidth(),
                    top + column.getMeasuredHeight());

            left += column.getTSWidth();

            // Example: left padding 0, content width 1000, columns 300 wide: columns start at 0,
            // 300, 600 and 900, then left is 1200 and the loop ends after four.
            if(left >= getContentWidth()){
                break;
            }
        }


        for(int i=0; i<views.size(); i++){
            recycler.recycleView(views.valueAt(i));
        }
    }

    private void layoutColumn(View view, float left, float top, float right, float bottom){
        super.layoutDecorated(view, (int)left, (int)top, (int)right, (int)bottom);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Drops all child views on an adapter swap, so views bound by the old adapter are not
        // reattached by position.
        this.removeAllViews();
    }

    @Override
    public void scrollToPosition(int position) {

    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

    }

    /**
     * One flag governs both axes; when false, RecyclerView sends no scroll deltas in either
     * direction.
     */
    private boolean scrollEnabled = true;

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        ColumnView child = (ColumnView) getChildAt(0);

        int scrolled = dx;
        boolean appendNeeded = false;
        boolean atFirstColumn = false;
        boolean rightMove = false;
        float left = getDecoratedLeft(child);
        if (dx > 0) {
            // Walk the attached columns until the content width is filled, the items run out or a view is missing.
            ColumnView lastChild = (ColumnView) getChildAt(0);
            int i = 0;
            while(firstColumn + i < getItemCount() && left < getContentWidth()){
                ColumnView nextChild = (ColumnView) getChildAt(i);
                // getChildAt returns null past the last attached child; that means more columns
                // must be created.
                if(nextChild == null){
                    appendNeeded = true;
                    break;
                } else {
                    left += lastChild.getTSWidth();
                    lastChild = nextChild;
                }
                i++;
            }
            boolean reachedEnd = !appendNeeded && firstColumn + i >= getItemCount();

            // Example: width 1000, right padding 0, last column's right edge at 1040, dx 100:
            // max(-100, -40) is -40, so the strip moves 40 pixels and 40 is reported as consumed.
            if(reachedEnd){
                // Don't scroll past the right edge of the last column.
                scrolled = Math.min(0, Math.max(-dx, getWidth() - getPaddingRight() - getDecoratedRight(lastChild)));
            } else {
                scrolled = -dx;
            }
        } else {
            atFirstColumn = firstColumn == 0;
            // A first column at or right of x = 0 means a gap is open at the left, so the relayout
            // below adds a column before it.
            rightMove = getDecoratedLeft(child) >= 0;
            if(atFirstColumn){
                // Example: first left edge -30, left padding 0, dx -100: min(100, 30) is 30, so
                // the strip moves 30 pixels and -30 is returned.
                scrolled = Math.min(-dx, -getDecoratedLeft(child) + getPaddingLeft());
            } else {
                scrolled = -dx;
            }
        }

        // The relayout runs before the offset is applied, so it works from the positions the
        // children had before this scroll.
        if(dx > 0){
            if(appendNeeded) {
                layoutFrom(1, recycler, state);
            } else {
                layoutFrom(-1, recycler, state);
            }
        } else {
            if(rightMove){
                layoutFrom(0, recycler, state);
            } else {
                layoutFrom(-1, recycler, state);
            }

        }


        offsetChildrenHorizontal(scrolled);
        // scrolled is the children's shift, opposite in sign to dx; negating it reports the
        // distance consumed, and a value short of dx tells RecyclerView an edge was hit.
        return -scrolled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }

        int scrolled = 0;
        View child = getChildAt(0);
        if (dy > 0) {
            // Vertical bounds come from the first attached column alone. Example: height 800,
            // bottom padding 0, its bottom at 1000, dy 300: max(-300, -200) is -200, so 200 pixels
            // are consumed.
            scrolled = Math.min(0, Math.max(-dy, getHeight() - getPaddingBottom() - getDecoratedBottom(child)));
        } else {
            scrolled = Math.min(-dy, -getDecoratedTop(child) + getPaddingTop());
        }

        offsetChildrenVertical(scrolled);
        return -scrolled;
    }

    private void relayoutColumns(RecyclerView.Recycler recycler, RecyclerView.State state){
        new ArrayList<>();
        getContentWidth();
    }

    @Override
    public View findViewByPosition(int position) {
        return super.findViewByPosition(position);
    }

    /**
     * checkLayoutParams accepts only this type, so other params pass through generateLayoutParams,
     * and margin params keep their margins.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else {
            return new LayoutParams(lp);
        }
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    /**
     * Adapter position of the leftmost attached column; layout passes and horizontal scrolls read
     * and shift it.
     */
    private int firstColumn;

    /**
     * Pending jump target whose x is a column position and y a vertical offset; onLayoutChildren
     * reads and clears it.
     */
    private PointF anchorPoint;

    private int getColumnPosition(int viewPosition) {
        return firstColumn + viewPosition;
    }

    private int getContentHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    private int getContentWidth() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }
}
