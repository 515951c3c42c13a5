/*
 * Sets a button's typeface from a font style. Buttons built in code get the MEDIUM default, while
 * inflated ones read the fontStyle attribute and fall back to that default.
 */
package com.zenvonia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatButton;
import unnamed.FontHelper;
import com.zenvonia.android.R;

public class FiraButton extends AppCompatButton {
	/**
	 * Shared by all instances. Its ordinal is also the attribute default, so an absent fontStyle
	 * resolves back to MEDIUM.
	 */
	private static FontHelper.FontStyle defaultStyle = FontHelper.FontStyle.MEDIUM;

	public FiraButton(Context context) {
		super(context);
		applyTypeface(context, defaultStyle);
	}

	public FiraButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	public FiraButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}

	/**
	 * 从 XML 属性中读取字体样式并应用
	 */
	private void applyAttributes(Context context, AttributeSet attrs) {
		FontHelper.FontStyle style = defaultStyle;
		if (attrs != null) {
			TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FiraButton, 0, 0);
			try {
				// Any exception here, such as from fromIndex on an unexpected value, leaves style
				// at the default. The finally block recycles the array either way.
				style = FontHelper.FontStyle.fromIndex(typedArray.getInteger(R.styleable.FiraButton_fontStyle, defaultStyle.ordinal()));
			} catch (Exception e) {
				// Ignore.
			} finally {
				typedArray.recycle();
			}
		}
		applyTypeface(context, style);
	}

	private void applyTypeface(Context context, FontHelper.FontStyle style) {
		Typeface typeface = FontHelper.getTypeface(context, style);
		// A null typeface leaves the button's inherited typeface in place.
		if (typeface != null) {
			setTypeface(typeface);
		}
	}
}
