/*
 * Paints faint horizontal guide lines behind the layout's children, starting at offset and
 * repeating every spacing pixels up to range; setGridMetrics replaces all three values and
 * redraws.
 */
package com.zenvonia.views.timeslots;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ColumnFromToView extends RelativeLayout {
    private Paint paint = new Paint();
    private float range;
    private float spacing;
    private float offset;

    public ColumnFromToView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColumnFromToView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColumnFromToView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        range = 300;
        spacing = 50;
        offset = 25;
        float strokeWidth = 1 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.BLACK);

        // Set after setColor, which also resets alpha to opaque; 12 of 255 leaves the lines faint.
        paint.setAlpha(12);

        paint.setStrokeWidth(strokeWidth);
    }

    public void setGridMetrics(float range, float spacing, float offset) {
        this.range = range;
        this.spacing = spacing;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Line i sits at offset + i·spacing while i < (range - offset)/spacing; the defaults give
        // 275/50 = 5.5, so six lines at 25 through 275. Spacing must be positive: zero with range
        // above offset never ends the loop.
        for (int i = 0; (i < (range - offset) / spacing); i++) {
            canvas.drawLine(0, offset + i * spacing, getWidth(), offset + i * spacing, paint);
        }
        // Called after the grid so that children cover the lines.
        super.dispatchDraw(canvas);
    }
}
