/*
 * Lays out its children as one row of equal-width columns, seven per row width, the way a calendar
 * week is drawn. onMeasure makes each child a square one seventh of the offered width and takes
 * the tallest child as the row height. onLayout then places the children left to right at those
 * same seventh-width steps.
 */
package com.zenvonia.views.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CalendarRowView extends ViewGroup {
    public CalendarRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        for (int childIndex = 0; childIndex < count; childIndex++) {
            View child = getChildAt(childIndex);
            // Both dimensions use the same exact spec, so a 700 px wide row asks every child to be
            // 100 x 100.
            int measureSpec = MeasureSpec.makeMeasureSpec(width / 7, MeasureSpec.EXACTLY);
            child.measure(measureSpec, measureSpec);
            if (child.getMeasuredHeight() > height) {
                height = child.getMeasuredHeight();
            }
        }
        // Padding is added on top of the full offered width, while the children are sized from the
        // width alone.
        setMeasuredDimension(getPaddingLeft() + width + getPaddingRight(), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Columns use integer division: at 703 px wide each child is 100 px and the last 3 px stay
        // empty. The x position comes from the child's index alone.
        int height = b - t;
        int width = r - l;

        int count = getChildCount();
        for (int childIndex = 0; childIndex < count; childIndex++) {
            View child = getChildAt(childIndex);
            child.layout(
                    childIndex * (width / 7),
                    0,
                    (childIndex + 1) * (width / 7),
                    height
            );
        }
    }
}
