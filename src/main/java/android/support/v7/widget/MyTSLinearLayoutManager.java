/*
 * Lays out ColumnView items side by side horizontally, while the whole row scrolls vertically as
 * one block, so all columns share one vertical offset. scrollVerticallyBy shifts the attached
 * children and adds each shift to scrollOffset. layoutChunk then adds scrollOffset to every newly
 * placed column, so columns brought in by horizontal scrolling line up with the rest. On the first
 * layout after a structure change, leftover width is spread over the columns that fit. Headers
 * follow along: layouts and horizontal scrolls pass a column's left edge to updateHeaderDate, and
 * vertical scrolls pass the first column's top to scrollHeader.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.zenvonia.fragments.wizard.WizardTimeSlotsFragment;
import com.zenvonia.views.timeslots.ColumnView;

import java.util.ArrayList;
import java.util.List;

public class MyTSLinearLayoutManager extends LinearLayoutManager {
    /**
     * Total vertical shift of the children. It starts at zero or at minus the anchor's y, falls as
     * content moves up, and is reported as an absolute value to offsetListener.
     */
    private int scrollOffset = 0;
    /**
     * One flag gates both scroll axes together.
     */
    private boolean scrollable = true;
    private PointF anchorPoint;
    private OffsetListener offsetListener;
    /**
     * When false, scrolling toward the top stops 7.5 hour heights short of the first child's top.
     * lockTop lets it reach the top, and nothing in this class clears the flag again.
     */
    private boolean topLocked = false;

    public MyTSLinearLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The width adjustment runs only on a structure change with no children attached; every
        // other pass uses the stock layout.
        if (!state.didStructureChange() || getChildCount() != 0) {
            super.onLayoutChildren(recycler, state);
            return;
        }

        int width = getWidth();
        int curWidth = 0;
        View view;
        List<ColumnView> columns = new ArrayList<>();

        // Columns are fetched from position 0 until their summed TS widths reach the view width,
        // so the list holds the columns that fill the first screen.
        for (int i = 0; i < state.getItemCount(); i++) {
            view = recycler.getViewForPosition(i);

            curWidth += ((ColumnView)view).getTSWidth();
            columns.add((ColumnView) view);

            if (curWidth >= width){
                break;
            }
        }

        // spread the leftover width evenly over the columns that fit
        if (columns.size() > 0 && curWidth < width) {
            // Example: width 1080 and three columns of 300 give curWidth 900, so each column gets
            // 180 / 3 = 60 extra. The integer division can leave up to size-1 pixels unassigned.
            int extraWidth = width - curWidth;
            int newWidth = extraWidth / columns.size();

            for (ColumnView column: columns) {
                column.addExtraWidth(newWidth);
                column.updateTimeLabels();
            }
        }

        for (int i = 0; i < columns.size(); i++){
            view = columns.get(i);

            // The measured views go back to the recycler instead of being attached, leaving
            // attachment to super.onLayoutChildren.
            recycler.recycleView(view);
        }

        super.onLayoutChildren(recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }

        final View topView = getChildAt(0);
        int delta = 0;

        // Content moving up is clamped so the first child's bottom doesn't rise above the bottom
        // edge. Example: height 800, child bottom 1000 and paddingBottom 0 with dy 300 give
        // max(-300, -200) = -200.
        if (dy > 0) {
            delta = Math.max(-dy, getHeight() - getDecoratedBottom(topView) +
                    getPaddingBottom());
        } else {
            delta = -getDecoratedTop(topView) + getPaddingTop();
            // Example with hourHeight 100: first child top -1000 and paddingTop 0 give delta 1000.
            // Unlocked, that becomes 250, so a dy of -400 moves only 250 and 750 pixels stay
            // hidden above. Locked, the full 400 is applied.
            delta = Math.min(-dy, topLocked ? delta : (int)(delta - 7.5f * WizardTimeSlotsFragment.hourHeight));
        }

        offsetChildrenVertical(delta);
        // Recording the shift lets later layoutChunk calls place new columns at the same vertical
        // position.
        scrollOffset += delta;

        if (offsetListener != null) {
            offsetListener.onOffsetChanged(Math.abs(scrollOffset));
        }

        ColumnView view = (ColumnView) getChildAt(0);

        view.scrollHeader(-getDecoratedTop(view));

        // Returns the distance actually scrolled, in RecyclerView's sign convention, which is the
        // negation of the child offset.
        return -delta;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // super does the scroll and recycling, and then the header date is refreshed from the
        // first remaining column's left edge.
        int delta = super.scrollHorizontallyBy(dx, recycler, state);

        ColumnView view = (ColumnView) getChildAt(0);

        if (view != null) {
            view.updateHeaderDate(getDecoratedLeft(view));
        }

        return delta;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollable;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollable;
    }

    @Override
    void layoutChunk(RecyclerView.Recycler recycler, RecyclerView.State state, LayoutState layoutState, LayoutChunkResult result) {
        // Follows LinearLayoutManager's own chunk layout, but adds the shared vertical offset and
        // updates the header date for each placed column.
        ColumnView view = (ColumnView) layoutState.next(recycler);

        if (view == null) {
            result.mFinished = true;

            return;
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

        // A null scrap list means a normal pass; otherwise the view is added as a disappearing
        // view.
        if (layoutState.mScrapList == null) {
            if (mShouldReverseLayout == (layoutState.mLayoutDirection == LayoutState.LAYOUT_START)) {
                addView(view);
            } else {
                addView(view, 0);
            }
        } else {
            if (mShouldReverseLayout == (layoutState.mLayoutDirection == LayoutState.LAYOUT_START)) {
                addDisappearingView(view);
            } else {
                addDisappearingView(view, 0);
            }
        }

        measureChildWithMargins(view, 0, 0);

        result.mConsumed = mOrientationHelper.getDecoratedMeasurement(view);

        int left, top, right, bottom;

        if (mOrientation == VERTICAL) {
            if (isLayoutRTL()) {
                right = getWidth() - getPaddingRight();
                left = right - mOrientationHelper.getDecoratedMeasurementInOther(view);
            } else {
                left = getPaddingLeft();
                right = left + mOrientationHelper.getDecoratedMeasurementInOther(view);
            }

            if (layoutState.mLayoutDirection == LayoutState.LAYOUT_START) {
                bottom = layoutState.mOffset;
                top = layoutState.mOffset - result.mConsumed;
            } else {
                top = layoutState.mOffset;
                bottom = layoutState.mOffset + result.mConsumed;
            }
        } else {
            top = getPaddingTop();
            bottom = top + mOrientationHelper.getDecoratedMeasurementInOther(view);

            if (layoutState.mLayoutDirection == LayoutState.LAYOUT_START) {
                right = layoutState.mOffset;
                left = layoutState.mOffset - result.mConsumed;
            } else {
                left = layoutState.mOffset;
                right = layoutState.mOffset + result.mConsumed;
            }
        }

        left += params.leftMargin;
        // Both top and bottom get scrollOffset (bottom in the layoutDecorated call), so the column
        // keeps its height while sitting at the shared vertical position.
        top += params.topMargin + scrollOffset;
        right -= params.rightMargin;
        bottom -= params.bottomMargin;

        layoutDecorated(view, left, top, right, bottom + scrollOffset);

        view.updateHeaderDate(left);

        if (params.isItemRemoved() || params.isItemChanged()) {
            result.mIgnoreConsumed = true;
        }

        result.mFocusable = view.isFocusable();
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * The starting offset is the anchor's y negated, so y 300 gives -300. It affects only columns
     * laid out afterwards; attached children aren't moved.
     */
    public void setAnchorPoint(PointF anchorPoint) {
        this.anchorPoint = anchorPoint;
        this.scrollOffset = (int)-anchorPoint.y;
    }

    public void setOffsetListener(OffsetListener offsetListener) {
        this.offsetListener = offsetListener;
    }

    public boolean isTopLocked() {
        return topLocked;
    }

    public void lockTop() {
        topLocked = true;
    }

    public interface OffsetListener{
        void onOffsetChanged(int offset);
    }
}
