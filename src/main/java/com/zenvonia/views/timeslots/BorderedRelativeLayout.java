/*
 * Draws solid border lines along any chosen sides of a RelativeLayout, on top of its children.
 * Sides, stroke width, colour, per-side insets and a width-capping flag come either from XML
 * attributes read by readAttributes or from the programmatic constructor. applyPaint then
 * configures the Paint, and dispatchDraw draws the lines after the children on each frame. Insets
 * shorten the lines along their length, while a half-stroke offset keeps each line inside the
 * view's edge.
 */
package com.zenvonia.views.timeslots;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenvonia.android.R;

import android.support.v4.content.ContextCompat;

public class BorderedRelativeLayout extends RelativeLayout {

    private float topInset, bottomInset, rightInset;
    private boolean allBorders = false;
    /**
     * Indexed left, top, right, bottom, both when read from the attributes and when tested in
     * dispatchDraw; allBorders turns on all four regardless of these.
     */
    private boolean[] borderSides = new boolean[4];
    private Paint paint = new Paint();
    private float strokeWidth;
    private int color;
    private boolean useExactWidth = false;
    private float leftInset;

    public BorderedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        applyPaint();
    }

    public BorderedRelativeLayout(Context context) {
        super(context);
        applyPaint();
    }

    public BorderedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        applyPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BorderedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
        applyPaint();
    }

    /**
     * Stores the caller's array itself, so later changes to it, including through setBottomBorder,
     * affect both; allBorders stays false and only the left inset is set, the other insets staying
     * 0.
     */
    public BorderedRelativeLayout(Context context, boolean[] borderSides, float strokeWidth, int color, float leftInset) {
        super(context);
        this.borderSides = borderSides;
        this.strokeWidth = strokeWidth;
        this.color = color;
        this.leftInset = leftInset;
        applyPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With useExactWidth the parent's width spec is replaced by an AT_MOST cap at the layout
        // params width, so layout params must already be set when this view is measured.
        super.onMeasure(useExactWidth ? MeasureSpec.makeMeasureSpec(getLayoutParams().width, MeasureSpec.AT_MOST) : widthMeasureSpec, heightMeasureSpec);
    }

    private void applyPaint() {
        // -1 is the default from readAttributes when no border colour is given, and selects the
        // blue colour resource instead.
        if (color == -1) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
        } else {
            paint.setColor(color);
        }

        paint.setStrokeWidth(strokeWidth);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BorderedRelativeLayout, 0, 0);
        try {
            allBorders = typedArray.getBoolean(R.styleable.BorderedRelativeLayout_allBorders, false);
            borderSides[0] = typedArray.getBoolean(R.styleable.BorderedRelativeLayout_borderLeft, false);
            borderSides[1] = typedArray.getBoolean(R.styleable.BorderedRelativeLayout_borderTop, false);
            borderSides[2] = typedArray.getBoolean(R.styleable.BorderedRelativeLayout_borderRight, false);
            borderSides[3] = typedArray.getBoolean(R.styleable.BorderedRelativeLayout_borderBottom, false);
            // Defaults to 1 dp in pixels; flooring keeps the width a whole number of pixels, e.g.
            // 1 dp at density 2.625 gives 2.625 → 2.
            strokeWidth = typedArray.getDimension(R.styleable.BorderedRelativeLayout_borderStrokeWidth, 1 * getResources().getDisplayMetrics().density);
            strokeWidth = (float) Math.floor(strokeWidth);
            topInset = typedArray.getDimension(R.styleable.BorderedRelativeLayout_topInset, 0);
            bottomInset = typedArray.getDimension(R.styleable.BorderedRelativeLayout_bottomInset, 0);
            leftInset = typedArray.getDimension(R.styleable.BorderedRelativeLayout_leftInset, 0);
            rightInset = typedArray.getDimension(R.styleable.BorderedRelativeLayout_rightInset, 0);
            color = typedArray.getColor(R.styleable.BorderedRelativeLayout_borderColor, -1);
            useExactWidth = typedArray.getBoolean(R.styleable.BorderedRelativeLayout_useExactWidth, false);
        } finally {
            // Recycling in finally releases the TypedArray even if a lookup throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Each line is centred this far inside its edge so the stroke is not clipped; the cast
        // truncates, e.g. width 3 gives 1 and width 4 gives 2, while width 1 gives 0 and is raised
        // to 1 px.
        int offset = (int) (strokeWidth / 2);
        if (offset < 1) {
            offset = 1;
        }
        // draw left border
        if (allBorders || borderSides[0]) {
            canvas.drawLine(offset, 0 + topInset, offset, getHeight() - bottomInset, paint);
        }
        // draw top border
        if (allBorders || borderSides[1]) {
            canvas.drawLine(0 + leftInset, offset, getWidth() - rightInset, offset, paint);
        }
        // draw right border
        if (allBorders || borderSides[2]) {
            canvas.drawLine(getWidth() - offset, 0 + topInset, getWidth() - offset, getHeight() - bottomInset, paint);
        }
        // draw bottom border
        if (allBorders || borderSides[3]) {
            canvas.drawLine(0 + leftInset, getHeight() - offset, getWidth() - rightInset, getHeight() - offset, paint);
        }
    }

    /**
     * Does not invalidate, so the change shows only on the next redraw.
     */
    public void setBottomBorder(boolean show) {
        borderSides[3] = show;
    }
}
