/*
 * Keeps a toolbar's title and subtitle in chosen font styles, MEDIUM and REGULAR by default or
 * read from two XML attributes. Toolbar holds those TextViews in private fields, so the style
 * setters reach them by reflection and set their typeface through FontHelper when they exist. The
 * last applied styles are kept in two instance fields, and setTitle and setSubtitle apply them
 * again after each text change.
 */
package com.zenvonia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

import unnamed.FontHelper;
import com.zenvonia.android.R;

/**
 * A Fira themed {@link Toolbar}.
 *
 */
public class FiraToolbar extends Toolbar {
    /**
     * Last style passed to setTitleTypeface; null until the constructor body assigns it.
     */
    private FontHelper.FontStyle titleStyle;
    private FontHelper.FontStyle subtitleStyle;

    private static FontHelper.FontStyle defaultTitleStyle = FontHelper.FontStyle.MEDIUM;
    private static FontHelper.FontStyle defaultSubtitleStyle = FontHelper.FontStyle.REGULAR;

    public FiraToolbar(Context context) {
        super(context);
        titleStyle = defaultTitleStyle;
        subtitleStyle = defaultSubtitleStyle;

        setTitleTypeface(defaultTitleStyle);
        setSubtitleTypeface(defaultSubtitleStyle);
    }

    public FiraToolbar(final Context context, FontHelper.FontStyle titleStyle, FontHelper.FontStyle subtitleStyle) {
        super(context);
        this.titleStyle = titleStyle;
        this.subtitleStyle = subtitleStyle;

        setTitleTypeface(titleStyle);
        setSubtitleTypeface(subtitleStyle);
    }

    public FiraToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are assigned only after super returns, so any setTitle reached from the Toolbar
        // constructor sees the fields still null. applyAttributes below then applies the real
        // styles.
        titleStyle = defaultTitleStyle;
        subtitleStyle = defaultSubtitleStyle;

        applyAttributes(context, attrs);
    }

    public FiraToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        titleStyle = defaultTitleStyle;
        subtitleStyle = defaultSubtitleStyle;

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // These locals shadow the fields; the setters called at the end copy them into the fields.
        FontHelper.FontStyle titleStyle = defaultTitleStyle;

        FontHelper.FontStyle subtitleStyle = defaultSubtitleStyle;

        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FiraToolbar, 0, 0);
            try {
                titleStyle = FontHelper.FontStyle.fromIndex(typedArray.getInteger(R.styleable.FiraToolbar_titleFontStyle, defaultTitleStyle.ordinal()));
                // If this read throws, the parsed title style is kept and the subtitle stays
                // REGULAR.
                subtitleStyle = FontHelper.FontStyle.fromIndex(typedArray.getInteger(R.styleable.FiraToolbar_subtitleFontStyle, defaultSubtitleStyle.ordinal()));
            } catch (Exception e) {
                // Ignore.
            } finally {
                typedArray.recycle();
            }
        }

        setTitleTypeface(titleStyle);
        setSubtitleTypeface(subtitleStyle);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // The title view may be null before the first title is set, so the style is applied again
        // once super.setTitle has had the chance to create it.
        setTitleTypeface(titleStyle);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        super.setSubtitle(subtitle);

        setSubtitleTypeface(subtitleStyle);
    }

    private void setTitleTypeface(FontHelper.FontStyle style) {
        titleStyle = style;
        try {
            // Depends on a private field named mTitleTextView in the superclass. If the field is
            // absent, the exception is swallowed and the style is only stored.
            Field titleTextViewField = this.getClass().getSuperclass().getDeclaredField("mTitleTextView");
            titleTextViewField.setAccessible(true);
            TextView titleTextView = (TextView) titleTextViewField.get(this);
            if (titleTextView != null) {
                titleTextView.setTypeface(FontHelper.getTypeface(getContext(), titleStyle));
            }
        } catch (Exception e) {
            // Ignore: investigate error and fix if needed.
        }
    }

    private void setSubtitleTypeface(FontHelper.FontStyle style) {
        subtitleStyle = style;
        try {
            Field subTitleTextViewField = this.getClass().getSuperclass().getDeclaredField("mSubtitleTextView");
            subTitleTextViewField.setAccessible(true);
            TextView subtitleTextView = (TextView) subTitleTextViewField.get(this);
            if (subtitleTextView != null) {
                subtitleTextView.setTypeface(FontHelper.getTypeface(getContext(), subtitleStyle));
            }
        } catch (Exception e) {
            // Ignore: investigate error and fix if needed.
        }
    }
}
