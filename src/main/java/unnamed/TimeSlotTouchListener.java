/*
 * Turns raw touches on time-slot views into drag, tap, long-press and release callbacks. All its
 * work happens in onTouch; the RecyclerView item-touch methods do nothing. ACTION_DOWN records the
 * press and may start a 200 ms long-press timer. ACTION_MOVE reports drags relative to the last
 * raw Y. ACTION_UP or ACTION_CANCEL reports the release and resets all press state. While a drag
 * runs, the layout manager's scrolling is off, and each up or cancel turns it back on.
 */
package unnamed;

import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.MyTSLinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.zenvonia.android.R;
import com.zenvonia.views.timeslots.ColumnView;

public class TimeSlotTouchListener implements RecyclerView.OnItemTouchListener, View.OnTouchListener {
    private TouchCallbacks callbacks;
    private MyTSLinearLayoutManager layoutManager;
    private Vibrator vibrator;
    private Runnable longPressRunnable;
    private Handler handler;
    private ColumnView.ExpandView pressedColumn;

    private float lastRawY;
    private float lastRawX;
    /**
     * The slop is in dp and is scaled to pixels in the constructor. The int *= float truncates, so
     * density 1.5 gives 75 px.
     */
    private int touchSlop = 50;
    private long pressTime;

    /**
     * expandPressed marks a drag that began on the expand handle. longPressed marks that the
     * long-press timer fired, which also set pressedColumn.
     */
    private boolean expandPressed = false;
    private boolean longPressed = false;

    public TimeSlotTouchListener(TouchCallbacks callbacks, MyTSLinearLayoutManager layoutManager, Vibrator vibrator, float density) {
        this.callbacks = callbacks;
        this.layoutManager = layoutManager;
        this.vibrator = vibrator;
        touchSlop *= density;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public boolean onTouch(final View v, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();

                // Only a press on the expand handle itself starts an expand drag, and it stops
                // list scrolling at once.
                if (callbacks.isExpandView(v) && v.getId() == R.id.rl_ts_expandView) {
                    expandPressed = true;
                    layoutManager.setScrollable(false);
                }

                updateHotspot(v, e.getX(), e.getY());

                if (v instanceof ColumnView) {
                    startLongPress(v, e.getY());
                }

                lastRawY = e.getRawY();
                lastRawX = e.getRawX();

                break;

            case MotionEvent.ACTION_MOVE:
                if (callbacks.isExpandView(v)) {
                    if (expandPressed) {
                        // The offset is the change in raw Y since the last event, and lastRawY is
                        // updated right after, so each call reports one step. Example: raw Y 500,
                        // then 512, then 530 gives offsets 12 and 18.
                        callbacks.onExpandDragByOffset(v, e.getRawY() - lastRawY);
                        callbacks.onExpandDragTo(v, e.getRawY());
                        lastRawY = e.getRawY();
                    } else if (v.getId() == R.id.rl_ts_wrapper) {
                        layoutManager.setScrollable(false);
                        callbacks.onDragByOffset(v, e.getRawY() - lastRawY, e.getY());
                        callbacks.onDragAt(v, e.getRawY(), e.getY());
                        lastRawY = e.getRawY();
                    } else {
                        // The movement must pass the slop on both axes to cancel. With a 100 px
                        // slop, moving 150 px vertically and 20 px sideways keeps the long-press
                        // timer running.
                        if (Math.abs(lastRawY - e.getRawY()) > touchSlop && Math.abs(lastRawX - e.getRawX()) > touchSlop) {
                            cancelLongPress();
                        }
                    }
                } else if (longPressed) {
                    // After a long press, drags are reported against the column view returned by
                    // onLongPressColumn, not against the touched view.
                    layoutManager.setScrollable(false);
                    callbacks.onDragByOffset(pressedColumn.view, e.getRawY() - lastRawY, e.getY());
                    callbacks.onDragAt(pressedColumn.view, e.getRawY(), e.getY());
                    lastRawY = e.getRawY();
                }
                break;

            case MotionEvent.ACTION_UP:
                long releaseTime = System.currentTimeMillis();
                final long pressedTime = releaseTime - pressTime;

                // A release within 300 ms that is not part of an expand drag counts as a tap.
                if (!expandPressed && pressedTime < 300) {
                    layoutManager.setScrollable(false);
                    callbacks.onColumnTapped(v, e.getY());
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                }

                if (callbacks.isExpandView(v)) {
                    if (expandPressed) {
                        callbacks.onExpandViewReleased(v);
                    } else {
                        callbacks.onWrapperReleased(v);
                    }
                } else if (longPressed) {
                    callbacks.onWrapperReleased(pressedColumn.view);
                }

                // The reset runs on every release so the next press starts clean. cancelLongPress
                // removes a timer that has not fired yet, so a short press never becomes a long
                // press afterwards.
                clearPressed(v);
                layoutManager.setScrollable(true);
                expandPressed = false;
                longPressed = false;
                pressedColumn = null;
                cancelLongPress();
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancel still reports a release. With no expand drag or long press, the touched
                // view itself is reported as released.
                if (expandPressed) {
                    callbacks.onExpandViewReleased(v);
                } else if (longPressed) {
                    callbacks.onWrapperReleased(pressedColumn.view);
                } else {
                    callbacks.onWrapperReleased(v);
                }
                clearPressed(v);
                layoutManager.setScrollable(true);
                expandPressed = false;
                longPressed = false;
                pressedColumn = null;
                cancelLongPress();
                break;
        }

        // Returning true consumes every event, so the view keeps receiving the MOVE and UP events
        // of the gesture.
        return true;
    }

    private void startLongPress(final View v, final float y) {
        // The new Handler is bound to the calling thread's looper, which is the UI thread for
        // touch events. Each press replaces the previous handler and runnable.
        handler = new Handler();
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                pressedColumn = callbacks.onLongPressColumn(v, y);
                longPressed = true;
            }
        };

        handler.postDelayed(longPressRunnable, 200);
    }

    private void cancelLongPress() {
        if (handler != null && longPressRunnable != null) {
            handler.removeCallbacks(longPressRunnable);
        }
    }

    private void updateHotspot(View v, float x, float y) {
        if (v.getId() == R.id.rl_ts_wrapper) {
            v.findViewById(R.id.iv_ts_background).setPressed(true);

            // drawableHotspotChanged exists from API 21. Older devices show only the pressed
            // state, without moving the drawable's hotspot to the touch point.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                v.findViewById(R.id.iv_ts_background).drawableHotspotChanged(x, y);
            }
        }
    }

    private void clearPressed(View v) {
        if (v.getId() == R.id.rl_ts_wrapper) {
            v.findViewById(R.id.iv_ts_background).setPressed(false);
        }
    }

    public interface TouchCallbacks {

        void onDragAt(View v, float rawY, float y);

        void onDragByOffset(View v, float offset, float y);

        void onExpandDragTo(View v, float rawY);

        void onExpandDragByOffset(View v, float offset);

        void onWrapperReleased(View v);

        void onExpandViewReleased(View v);

        void onColumnTapped(View view, float y);

        ColumnView.ExpandView onLongPressColumn(View view, float y);

        boolean isExpandView(View v);
    }
}
