/*
 * Sets both the main and the accent typeface of a MaterialEditText from two font styles. Each
 * style defaults to REGULAR and can be overridden by its own XML attribute. Unlike the other Fira
 * views here, the FontHelper result goes straight to the setters with no null check.
 */
package com.zenvonia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

import unnamed.FontHelper;
import com.zenvonia.android.R;

/**
 * A {@link MaterialEditText} with Fira font family.
 */
public class FiraMaterialEditText extends MaterialEditText {
    private static FontHelper.FontStyle defaultTypeface = FontHelper.FontStyle.REGULAR;
    private static FontHelper.FontStyle defaultAccentTypeface = FontHelper.FontStyle.REGULAR;

    public FiraMaterialEditText(Context context) {
        super(context);
        setTypeface(FontHelper.getTypeface(context, defaultTypeface));
        setAccentTypeface(FontHelper.getTypeface(context, defaultAccentTypeface));
    }

    public FiraMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public FiraMaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        FontHelper.FontStyle fontStyle = defaultTypeface;
        FontHelper.FontStyle accentFontStyle = defaultAccentTypeface;
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FiraMaterialEditText, 0, 0);
            try {
                // Both reads run in order inside one try. If the accent read throws, fontStyle
                // keeps its parsed value and accentFontStyle stays REGULAR; if the first read
                // throws, both stay at their defaults.
                fontStyle = FontHelper.FontStyle.fromIndex(typedArray.getInteger(R.styleable.FiraMaterialEditText_fontStyle, defaultTypeface.ordinal()));
                accentFontStyle = FontHelper.FontStyle.fromIndex(typedArray.getInteger(R.styleable.FiraMaterialEditText_accentFontStyle, defaultAccentTypeface.ordinal()));
            } catch (Exception e) {
                // Ignore.
            } finally {
                // Recycled whether parsing succeeded or not.
                typedArray.recycle();
            }
        }
        // Typefaces are resolved with the view's own context rather than the context argument.
        setTypeface(FontHelper.getTypeface(getContext(), fontStyle));
        setAccentTypeface(FontHelper.getTypeface(getContext(), accentFontStyle));
    }
}
