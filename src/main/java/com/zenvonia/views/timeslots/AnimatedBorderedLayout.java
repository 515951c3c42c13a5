/*
 * Draws a 1 dp dashed rectangle over the layout's children and makes the dashes crawl around it
 * while animation is on. A Runnable posted to a Handler shared by all instances fires every 100
 * ms, advances the dash phase and invalidates the view. dispatchDraw then builds a dash effect
 * from that phase and strokes the rectangle path that onSizeChanged rebuilds for each new size.
 * Ticks continue only while the view is attached, and onAttachedToWindow restarts them.
 */
package com.zenvonia.views.timeslots;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Handler;
import android.util.AttributeSet;

import com.zenvonia.android.R;

import android.widget.RelativeLayout;
import android.support.v4.content.ContextCompat;

public class AnimatedBorderedLayout extends RelativeLayout {

	private boolean attached;

	private Path path;

	// dash pattern: line, gap, line, gap
	private float[] dashIntervals = new float[] { 10, 5, 8, 5 };
	private PathEffect pathEffect;
	private Paint paint;
	private float phase;
	/**
	 * Equals the sum of dashIntervals (10+5+8+5 = 28), so when phase wraps from 27 back to 0 the
	 * pattern continues without a jump.
	 */
	private float period = 28f;

	private boolean animating = false;

	/**
	 * Static, so it is created once by the first instance's init and bound to the thread that
	 * called it; every instance posts its own ticker here.
	 */
	private static Handler handler;

	private void init() {
		if (handler == null) {
			handler = new Handler();
		}

		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1 * getContext().getResources().getDisplayMetrics().density);
		paint.setColor(ContextCompat.getColor(getContext(), R.color.primaryColor));

		// The ticker reschedules itself only while attached. If a tick finds the view detached, no
		// more ticks are posted until the view is attached again.
		scheduleTick();
	}

	public AnimatedBorderedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AnimatedBorderedLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AnimatedBorderedLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public void setBorderAnimation(boolean animation) {
		animating = animation;
		postInvalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		// Drops a tick still pending from init or from an earlier attachment, so each instance
		// runs only one chain of ticks.
		handler.removeCallbacks(animationTicker);
		scheduleTick();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Insets by about half the 1 dp stroke so the line stays inside the bounds; the -0.01
		// makes left/top round down where right/bottom round up, e.g. density 3 gives 1.49 → 1 for
		// left/top and 1.5 → 2 for right/bottom.
		int topMargin = Math.round(1 * getContext().getResources().getDisplayMetrics().density / 2 - 0.01f);

		int leftMargin = topMargin;

		int right = Math.round(1 * getContext().getResources().getDisplayMetrics().density / 2);
		int bottom = Math.round(1 * getContext().getResources().getDisplayMetrics().density / 2);

		path = new Path();
		path.addRect(leftMargin, topMargin, w - right, h - bottom, Path.Direction.CW);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (animating && path != null) {
			// A new effect is built each frame because DashPathEffect takes its phase only when it
			// is constructed.
			pathEffect = new DashPathEffect(dashIntervals, phase); // create path effect
			paint.setPathEffect(pathEffect);
			canvas.drawPath(path, paint);
		}
	}

	private void scheduleTick() {
		handler.postDelayed(animationTicker, 100);
	}

	private Runnable animationTicker = new Runnable() {
		@Override
		public void run() {
			// A detached view posts nothing, which ends the chain; phase advances only while
			// animating, so the dashes freeze when animation is off.
			if (attached) {
				scheduleTick();
				if (animating) {
					postInvalidate();
					phase = (phase + 1) % period;
				}
			}
		}
	};
}
