/*
 * Applies a typeface based on font style to a text view, taking the style passed in, the REGULAR
 * default, or the fontStyle XML attribute. applyTypeface is protected, so subclasses can apply a
 * style again later.
 */
package com.zenvonia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;
import unnamed.FontHelper;
import com.zenvonia.android.R;

public class FiraTextView extends AppCompatTextView {
	private static FontHelper.FontStyle defaultStyle = FontHelper.FontStyle.REGULAR;

	/**
	 * Lets code choose the style directly; nothing is read from attributes.
	 */
	public FiraTextView(Context context, FontHelper.FontStyle style) {
		super(context);
		applyTypeface(context, style);
	}

	public FiraTextView(Context context) {
		super(context);
		applyTypeface(context, defaultStyle);
	}

	public FiraTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	public FiraTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}

	/**
	 * 从 XML 属性中读取字体样式并应用，未设置时使用默认样式
	 */
	private void applyAttributes(Context context, AttributeSet attrs) {
		FontHelper.FontStyle style = defaultStyle;
		if (attrs != null) {
			TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FiraTextView, 0, 0);
			try {
				// A missing attribute yields the default ordinal, which maps back to REGULAR. Any
				// exception from reading or mapping is swallowed, leaving the default in place.
				style = FontHelper.FontStyle.fromIndex(typedArray.getInteger(R.styleable.FiraTextView_fontStyle, defaultStyle.ordinal()));
			} catch (Exception e) {
				// Ignore.
			} finally {
				typedArray.recycle();
			}
		}
		applyTypeface(context, style);
	}

	protected void applyTypeface(Context context, FontHelper.FontStyle style) {
		Typeface typeface = FontHelper.getTypeface(context, style);
		// A null typeface is ignored, so the view keeps its previous one.
		if (typeface != null) {
			this.setTypeface(typeface);
		}
	}
}
