/*
 * Image view that clips what it draws to a rectangle with rounded corners of 16dp radius,
 * rebuilding the clip path from the view's current size on each draw.
 */
package com.zenvonia.views.timeslots;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class RoundCornerImageView extends AppCompatImageView {

    private Path clipPath;
    private RectF bounds;
    /**
     * Given in dp until initShape multiplies it by density once; 16 at density 3 becomes 48px.
     */
    private float cornerRadius = 16f;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShape(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initShape(context);
    }

    private void initShape(Context c) {
        cornerRadius *= c.getResources().getDisplayMetrics().density;
        clipPath = new Path();
        bounds = new RectF(0, 0, 0, 0);
    }

    /**
     * Rebuilding the path on every draw follows any size change without extra hooks. Clipping
     * before super.onDraw confines the image, while the background, which the view draws before
     * onDraw, is not clipped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        bounds.right = getWidth();
        bounds.bottom = getHeight();
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
