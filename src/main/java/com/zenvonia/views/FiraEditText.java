/*
 * Gives an edit text a typeface chosen by font style: an explicit argument, the REGULAR default,
 * or the fontStyle XML attribute. The style is resolved through FontHelper, and the result is
 * applied only when it is non-null.
 */
package com.zenvonia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatEditText;
import unnamed.FontHelper;
import com.zenvonia.android.R;

/**
 * A Fira themed edit text.
 */
public class FiraEditText extends AppCompatEditText {
	private static FontHelper.FontStyle defaultStyle = FontHelper.FontStyle.REGULAR;

	/**
	 * For views built in code with a specific style; no XML attributes are read.
	 */
	public FiraEditText(Context context, FontHelper.FontStyle style) {
		super(context);
		applyTypeface(context, style);
	}

	public FiraEditText(Context context) {
		super(context);
		applyTypeface(context, defaultStyle);
	}

	public FiraEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	public FiraEditText(Context context, AttributeSet attrs, int defSytle) {
		super(context, attrs, defSytle);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		FontHelper.FontStyle style = defaultStyle;
		if (attrs != null) {
			TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FiraEditText, 0, 0);
			try {
				// When the attribute is absent, the default ordinal comes back and fromIndex maps
				// it to REGULAR. Any exception also keeps the default.
				style = FontHelper.FontStyle.fromIndex(typedArray.getInteger(R.styleable.FiraEditText_fontStyle, defaultStyle.ordinal()));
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
		// Skipped when FontHelper returns null, so the inherited typeface stays.
		if (typeface != null) {
			this.setTypeface(typeface);
		}
	}
}
