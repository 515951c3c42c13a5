/*
 * ScrollView that reports each change of its vertical position to a single listener and lets touch
 * scrolling be switched off. When scrolling is disabled it neither intercepts its children's
 * touches nor accepts a gesture that starts on itself, while scrolls made in code still move it
 * and still notify the listener.
 */
package com.zenvonia.views.timeslots;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.os.Build;

public class VerticalScrollView extends ScrollView {

    public interface OnScrollYListener {
        void onScrollY(int yOffset, int dy);
    }

    private OnScrollYListener scrollListener;
    private boolean scrollingEnabled = true;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The listener gets the new vertical offset and the previous one; horizontal offsets
            // are not passed on.
            scrollListener.onScrollY(t, oldt);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled;
        switch (ev.getAction()) {
            case (MotionEvent.ACTION_DOWN):
                handled = scrollingEnabled ? super.onTouchEvent(ev) : scrollingEnabled;
                break;
            default:
                handled = super.onTouchEvent(ev);
                break;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !scrollingEnabled ? false : super.onInterceptTouchEvent(ev);
    }

    public void setOnScrollYListener(OnScrollYListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }
}
