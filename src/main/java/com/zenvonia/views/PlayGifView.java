/*
 * Animates a GIF raw resource. setImageResource decodes it into a Movie, and each onDraw picks the
 * frame for the elapsed time, draws it scaled to the view width, and invalidates to schedule the
 * next draw.
 */
package com.zenvonia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF raw resource by drawing the frames of a {@link Movie}.
 *
 */
public class PlayGifView extends View {
	/**
	 * Uptime of the first animated draw; zero means not yet started.
	 */
	private long movieStart;
	private int currentAnimationTime;
	private Movie movie;

	public PlayGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	public void setImageResource(int id) {
		movie = Movie.decodeStream(getResources().openRawResource(id));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if(isInEditMode()) {
			// 如果是编辑状态
			super.onDraw(canvas);
		} else if (movie != null) {
			updateFrame();
			drawFrame(canvas);
			invalidate();
		} else {
			drawFrame(canvas);
		}
	}

	/**
	 * 根据经过的时间更新当前帧的时间
	 */
	private void updateFrame() {
		long now = SystemClock.uptimeMillis();
		if(movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		if(duration == 0) {
			// A zero duration would make the modulo below divide by zero, so 1000 ms is used
			// instead.
			duration = 1000;
		}
		// Example: 2500 ms elapsed with a 1000 ms duration gives frame time 500, so playback
		// loops.
		currentAnimationTime = (int)((now - movieStart) % duration);
	}

	private void drawFrame(Canvas canvas) {
		if (movie == null) {
			return;
		}
		movie.setTime(currentAnimationTime);
		canvas.save();
		// Both axes use the width ratio, which keeps the aspect ratio; a 100-pixel-wide movie in a
		// 300-pixel view is drawn three times larger.
		canvas.scale((float)getWidth() / movie.width(), (float)getWidth() / movie.width());
		movie.draw(canvas, 0, -movie.height() * 0.1f);
		canvas.restore();
	}
}
