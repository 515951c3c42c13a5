/*
 * Implements drag-to-reorder for RecyclerView rows, started from a handle view. A press on the
 * handle hides the row and takes a bitmap snapshot of it, moves redraw that snapshot under the
 * finger, and lifting the finger reports the start and target adapter positions. The touch
 * callbacks and the decoration's onDrawOver share the drag fields, and the scroll listener keeps
 * the snapshot redrawn while the list scrolls. The list's data is not reordered here; the listener
 * has to move it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the rows of a RecyclerView be reordered by dragging a handle view inside them. Add it both
 * as item decoration, which draws the dragged row under the finger, and as item touch listener, and
 * add its scroll listener. The listener learns the move once the finger is lifted.
 */
public class DragHandleController extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public interface DragListener {
        void onItemMoved(int from, int to);
    }

    private int handleId;
    private DragListener listener;

    /**
     * NO_POSITION means no drag is running; the other drag fields only hold meaningful values
     * while this holds a position.
     */
    private int dragFromPosition = RecyclerView.NO_POSITION;
    private View draggedView;
    private Bitmap dragBitmap;
    /**
     * Finger y in the list's coordinates, updated on each move and on lift.
     */
    private float fingerY;
    /**
     * Distance from the row's top to the press point, so the snapshot keeps the point where it was
     * grabbed under the finger.
     */
    private float fingerOffsetY;
    private final Paint paint = new Paint();

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (isDragging()) {
                recyclerView.invalidate();
            }
        }
    };

    public void setHandleId(int handleId) {
        this.handleId = handleId;
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    private boolean isDragging() {
        return dragFromPosition != RecyclerView.NO_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // After the down event, the list hands moves, lift and cancel to onTouchEvent only while a
        // drag is running.
        if (e.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return isDragging();
        }
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row == null) {
            return false;
        }
        View handle = row.findViewById(handleId);
        // A row without a visible handle cannot start a drag.
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The handle's bounds in the list's coordinates.
        int[] handleLocation = new int[2];
        int[] listLocation = new int[2];
        handle.getLocationOnScreen(handleLocation);
        rv.getLocationOnScreen(listLocation);
        int left = handleLocation[0] - listLocation[0];
        int top = handleLocation[1] - listLocation[1];
        Rect bounds = new Rect(left, top, left + handle.getWidth(), top + handle.getHeight());
        // Touch x and y are already relative to the list, so the press must land inside the
        // handle's bounds, not just anywhere in the row.
        if (!bounds.contains((int) e.getX(), (int) e.getY())) {
            return false;
        }
        int position = rv.getChildAdapterPosition(row);
        // A row that has no adapter position, such as one being removed, cannot be dragged.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        dragFromPosition = position;
        draggedView = row;
        // Draws the row once into an ARGB bitmap; this snapshot is what moves, while the real row
        // stays in place with alpha 0.
        dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(dragBitmap));
        fingerY = e.getY();
        // For example, a press at y 300 on a row whose top is at 280 gives an offset of 20.
        fingerOffsetY = e.getY() - row.getY();
        row.setAlpha(0f);
        rv.invalidate();
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!isDragging()) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                fingerY = e.getY();
                // Scrolls while the finger is near the top or bottom edge.
                int edge = rv.getHeight() / 8;
                if (fingerY < edge) {
                    rv.scrollBy(0, -edge / 4);
                } else if (fingerY > rv.getHeight() - edge) {
                    rv.scrollBy(0, edge / 4);
                }
                rv.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                fingerY = e.getY();
                // The target is found before endDrag, because endDrag clears draggedView and the
                // start position, which findTargetPosition and the listener still need.
                int to = findTargetPosition(rv);
                int from = dragFromPosition;
                endDrag(rv);
                // Dropping back onto the start row reports nothing.
                if (listener != null && to != RecyclerView.NO_POSITION && to != from) {
                    listener.onItemMoved(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel restores the row without reporting a move.
                endDrag(rv);
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (isDragging() && dragBitmap != null) {
            // The snapshot keeps the row's x and follows only the finger's y, shifted by the
            // offset so the grab point stays under the finger.
            c.drawBitmap(dragBitmap, draggedView.getX(), fingerY - fingerOffsetY, paint);
        }
    }

    /**
     * The position of the row under the centre of the dragged row, or the first or last visible row
     * when it is above or below them.
     */
    private int findTargetPosition(RecyclerView rv) {
        // For example, a finger at 320 with offset 20 and a row height of 80 gives a top of 300
        // and a centre of 340.
        float centerY = fingerY - fingerOffsetY + draggedView.getHeight() / 2f;
        // One pixel in from the row's left edge, so the probe falls inside a row rather than on
        // its border.
        View target = rv.findChildViewUnder(draggedView.getX() + 1, centerY);
        if (target == null && rv.getChildCount() > 0) {
            // A centre above the list picks the first visible row, and any other miss picks the
            // last; positions come from the adapter, so they stay valid across scrolling.
            target = centerY < 0 ? rv.getChildAt(0) : rv.getChildAt(rv.getChildCount() - 1);
        }
        return target != null ? rv.getChildAdapterPosition(target) : RecyclerView.NO_POSITION;
    }

    private void endDrag(RecyclerView rv) {
        if (draggedView != null) {
            // Shows the real row again, since it was hidden when the drag began.
            draggedView.setAlpha(1f);
        }
        draggedView = null;
        dragBitmap = null;
        dragFromPosition = RecyclerView.NO_POSITION;
        rv.invalidate();
    }
}
