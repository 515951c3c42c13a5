package com.zenvonia.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.zenvonia.android.R;

import java.util.List;

import unnamed.AnimationHelper;
import unnamed.FontHelper.FontStyle;
import unnamed.IntAnimatorBuilder;
import unnamed.StringUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;

/**
 * Shows a primary text and a secondary text in one spannable, with the secondary text either after
 * an en space on the last line or on its own line. Rebuilds are deferred until the first pre-draw.
 */
public class DoubleTextView extends AppCompatTextView {


    /**
     * Default for primary and secondary text weight.
     */
    private static final FontStyle defaultPrimaryWeight = FontStyle.MEDIUM;
    private static final FontStyle defaultSecondaryWeight = FontStyle.REGULAR;
    /**
     * The primary text, meaning the whole text of this view.
     */
    private String primaryText = "";
    /**
     * The primary text, which may differ, in case we have to squeeze the text, into the all available space.
     */
    private String flatText = "";
    private int primaryColor;
    private int primaryTextSize;
    private FontStyle primaryWeight = defaultPrimaryWeight;
    /**
     * The secondary text, shown behind or below the primary text.
     */
    private String secondaryText = "";
    private int secondaryColor;
    private int secondaryTextSize;
    private FontStyle secondaryWeight = defaultSecondaryWeight;
    /**
     * Will determine if the secondary text is left out while the primary text fits into the available lines.
     * <ul>
     * <li>True = Only the primary text is shown, as long as it fits.</li>
     * <li>False = The secondary text is "attached" behind the primary text.</li>
     * </ul>
     */
    private boolean forceWrap = false;
    private boolean preDrawn = false;
    /**
     * Read after the superclass constructor has run, so it starts at the inherited max lines.
     */
    private int targetMaxLines = getMaxLines();
    private boolean animating = false;
    // the amount of lines which his view will need to render the text
    private int actualLineCount = 0;
    private TextPaint primaryPaint;
    private TextPaint secondaryPaint;
    /**
     * Set by text, size or max-lines changes and cleared at the start of updateText.
     */
    private boolean needsRebuild;

    private boolean linkify;


    public DoubleTextView(Context context) {
        super(context);

        // Must run before initPaints, which reads the weights and sizes loaded here.
        readAttributes(null);
        initPaints();
    }

    public DoubleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
        initPaints();
    }

    public DoubleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
        initPaints();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removed again on detach, so the observer never calls back into a detached view.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Size changes during a max lines animation don't request a rebuild.
        if (!animating) {
            needsRebuild = true;
        }
    }

    /**
     * Gets called every time the layout invalidates.
     *
     * @return False stops rendering, True procceds with rendering.
     */
    @Override
    public boolean onPreDraw() {
        // Set before the rebuild, so later setTexts and setMaxLines calls rebuild at once instead
        // of waiting.
        preDrawn = true;
        if (needsRebuild) {
            updateText();
        }
        return super.onPreDraw();
    }

    @Override
    public void setMaxLines(int maxlines) {
        // While animating, this assignment can also clear an earlier pending rebuild. Lowering
        // maxlines outside an animation leaves the flag unchanged.
        if (animating) {
            // When Animating, only apply the changes, if the maxlines equals the target maxlines,
            // because if not, the animation hasn't ended.
            needsRebuild = maxlines == this.targetMaxLines;
        } else if (maxlines > this.getMaxLines()) {
            // When the maxlines exceeds the previous maxlines, we need to rebuild.
            needsRebuild = true;
        }
        // Applied before updateText, which reads getMaxLines().
        super.setMaxLines(maxlines);

        if (needsRebuild && preDrawn) {
            updateText();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // DOWN is consumed too when it lands on a span, so the matching UP arrives here. Only UP
        // fires onClick, and only on the first span found at that offset.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = ((int) event.getX());
            int y = ((int) event.getY());

            // Converts view coordinates to layout coordinates by removing padding and adding the
            // scroll position.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // If we can parse the clicked location into an ClickableSpan, let's call it onClick()
            if (!TextUtils.isEmpty(getText()) && getText() instanceof Spannable) {
                final ClickableSpan[] links = ((Spannable) getText()).getSpans(off, off, ClickableSpan.class);

                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(this);
                    }
                    return true;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Does nothing when the target equals the current max lines. Growing takes 225 ms and
     * shrinking 195 ms. animating stays true until updateText runs.
     */
    public void animateMaxLines(final int targetLineCount) {
        if (targetLineCount != getMaxLines()) {
            this.targetMaxLines = targetLineCount;
            this.animating = true;

            AnimationHelper.maxLinesTween()
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(targetLineCount > getMaxLines() ? 225L : 195L)
                    .setValue(targetLineCount)
                    .createAnimator(this)
                    .start();
        }
    }

    /**
     * Example: "  a\tb   c " becomes "a\tb c", because only runs of two or more blanks collapse
     * and a single tab remains. The secondary text is not trimmed. linkify alone triggers no
     * rebuild.
     */
    public void setTexts(String primary, String secondary, boolean linkify) {
        // do not allow null texts and collapse repeated blanks of the trimmed primary text
        primary = primary != null ? primary : "";
        primary = primary.trim().replaceAll("[ \t]{2,}", " ");
        secondary = secondary != null ? secondary : "";
        this.linkify = linkify;

        if (!primaryText.equals(primary) || !secondaryText.equals(secondary)) {
            needsRebuild = true;
            primaryText = primary;
            secondaryText = secondary;
            if (preDrawn) {
                updateText();
            }
        }
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public int getActualLineCount() {
        return actualLineCount;
    }

    /**
     * Spans later take their typefaces from these paints, so text measurement and rendering use
     * the same font.
     */
    private void initPaints() {
        // initialize the fira text view, for it's custom font loading.
        FiraTextView primaryFTV = new FiraTextView(getContext(), primaryWeight);
        primaryFTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryTextSize);
        primaryPaint = primaryFTV.getPaint();

        FiraTextView secondaryFTV = new FiraTextView(getContext(), secondaryWeight);
        secondaryFTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryTextSize);
        secondaryPaint = secondaryFTV.getPaint();
    }

    // readAttributes reads the XML attributes.
    private void readAttributes(AttributeSet attrs) {
        // attrs is null for the one-argument constructor, so only defaults apply.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.DoubleTextView, 0, 0);
        try {
            int defaultTextColor = ContextCompat.getColor(getContext(), R.color.textColorBlack);
            // 16sp in pixels, for example 32 at density 2.0.
            int defaultTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());

            primaryText = a.getString(R.styleable.DoubleTextView_primaryText);
            primaryText = StringUtils.isBlank(primaryText) ? "" : primaryText;
            primaryColor = a.getColor(R.styleable.DoubleTextView_primaryColor, defaultTextColor);
            primaryTextSize = a.getDimensionPixelSize(R.styleable.DoubleTextView_primaryTextSize, defaultTextSize);
            primaryWeight = FontStyle.fromIndex(a.getInt(R.styleable.DoubleTextView_primaryWeight, defaultPrimaryWeight.ordinal()));
            secondaryText = a.getString(R.styleable.DoubleTextView_secondaryText);
            secondaryText = StringUtils.isBlank(secondaryText) ? "" : secondaryText;
            secondaryColor = a.getColor(R.styleable.DoubleTextView_secondaryColor, defaultTextColor);
            secondaryTextSize = a.getDimensionPixelSize(R.styleable.DoubleTextView_secondaryTextSize, defaultTextSize);
            secondaryWeight = FontStyle.fromIndex(a.getInt(R.styleable.DoubleTextView_secondaryWeight, defaultSecondaryWeight.ordinal()));
            forceWrap = a.getBoolean(R.styleable.DoubleTextView_forceWrap, false);
        } catch (Exception e) {
            // Fields not yet read keep their initial values (sizes 0). The array is recycled in
            // every case.
            e.printStackTrace();
        } finally {
            a.recycle();
        }
    }

    private void updateText() {
        SpannableStringBuilder builder;
        animating = false;
        needsRebuild = false;

        // primary span initialization
        TextAppearanceSpan primarySpan = new TextAppearanceSpan(null, Typeface.NORMAL, primaryTextSize, ColorStateList.valueOf(primaryColor), null);
        CustomTypefaceSpan primaryTypefaceSpan = new CustomTypefaceSpan(null, primaryPaint.getTypeface());

        TextAppearanceSpan secondarySpan = new TextAppearanceSpan(null, Typeface.NORMAL, secondaryTextSize, ColorStateList.valueOf(secondaryColor), null);
        CustomTypefaceSpan secondaryTypefaceSpan = new CustomTypefaceSpan(null, secondaryPaint.getTypeface());

        // true when the secondary text gets no secondary styling
        boolean fullyMultiline;
        // wraps the primary text word regarding the available space
        List<String> words;

        // always initialize a new poisitionable instance
        builder = new SpannableStringBuilder();

        primaryPaint.measureText(primaryText);
        float secondaryLineTextWidth = secondaryPaint.measureText(secondaryText);
        // The en space is the separator between the primary and secondary texts.
        float spaceWidth = primaryPaint.measureText(Character.toString('\u2002'));
        int measuredWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // the rounded width left for the primary text in a line that also holds the secondary text
        int applicableLineWidth = (int) (measuredWidth - secondaryLineTextWidth - spaceWidth + 0.5F);

        // split into words and whitespace runs, keeping the delimiters
        String[] tokens = primaryText.split("(?<=\\s{1,10})|(?=\\s{1,10})");

        // a successfully wrapped String list, regarding the max line width
        words = StringUtils.wrapWordsToList(primaryPaint, measuredWidth, tokens);
        // With zero max lines nothing is shown, but actualLineCount still records the lines the
        // text would need.
        if (getMaxLines() == 0) {
            actualLineCount = words.size();
            flatText = "";
            fullyMultiline = true;
            builder.append(flatText);
        } else if (words.size() < getMaxLines()) {
            String lastLine = words.get(words.size() - 1);
            float lineWidth = primaryPaint.measureText(lastLine);
            /* check if the last line of the primary text leaves room for the secondary text */
            actualLineCount = words.size();
            flatText = StringUtils.joinList(words, 0, words.size(), "\n");

            // With forceWrap the secondary text is left out entirely.
            if (forceWrap) {
                fullyMultiline = true;
                builder.append(flatText);
            } else if (lineWidth <= applicableLineWidth) {
                fullyMultiline = false;
                builder.append(flatText).append(Character.toString('\u2002')).append(secondaryText);
            } else {
                fullyMultiline = false;
                // The secondary text moves to a new line, adding one line to the count.
                actualLineCount += 1;
                builder.append(flatText).append("\n").append(secondaryText);
            }
        } else if (words.size() == getMaxLines()) {
            /* the primary text uses all lines: with forceWrap it is shown alone if its last line fits,
             * otherwise the last line is shortened and the secondary text is attached */
            fullyMultiline = true;
            String lastLine = words.get(words.size() - 1);
            float lineWidth = primaryPaint.measureText(lastLine);

            actualLineCount = words.size();
            if (forceWrap && lineWidth <= measuredWidth) {
                flatText = StringUtils.joinList(words, 0, words.size(), "\n");
                builder.append(flatText);
            } else {
                // end the last line with an ellipsis, shortening it if the secondary text doesn't fit behind it
                String lastLineReplacement;
                // Shortened to applicableLineWidth so that the en space and secondary text still
                // fit on that line.
                if (lineWidth > applicableLineWidth) {
                    lastLineReplacement = StringUtils.ellipsizeText(primaryPaint, applicableLineWidth, lastLine);
                } else {
                    // Nothing is cut here; the ellipsis is appended to the full last line.
                    lastLineReplacement = lastLine + "\u2026";
                }
                flatText = StringUtils.joinList(words, 0, words.size() - 1, "\n");
                // With a single line no newline precedes the replacement.
                flatText += getMaxLines() == 1 ? lastLineReplacement : "\n" + lastLineReplacement;

                builder.append(flatText).append(Character.toString('\u2002')).append(secondaryText);
                fullyMultiline = false;
            }
        } else {
            /* render only specified amount of lines and add ellipses */
            // maxlines was reached
            String lastLine = words.get(getMaxLines() - 1);
            float lineWidth = primaryPaint.measureText(lastLine);
            // Counts every wrapped line, so linkify is skipped whenever the text needs more than
            // targetMaxLines.
            actualLineCount = words.size();

            String lastLineReplacement;
            if (lineWidth > applicableLineWidth) {
                lastLineReplacement = StringUtils.ellipsizeText(primaryPaint, applicableLineWidth, lastLine);
            } else {
                lastLineReplacement = lastLine + "\u2026";
            }
            flatText = StringUtils.joinList(words, 0, getMaxLines() - 1, "\n");
            flatText += getMaxLines() == 1 ? lastLineReplacement : "\n" + lastLineReplacement;

            // The remaining wrapped lines follow the max-lines line after a newline.
            builder.append(flatText).append(Character.toString('\u2002')).append(secondaryText)
                    .append("\n").append(StringUtils.joinList(words, getMaxLines(), words.size(), "\n"));

            // style the whole text, including the overflowing lines, like the primary text
            TextAppearanceSpan tailHintSpan = new TextAppearanceSpan(null, Typeface.NORMAL, primaryTextSize, ColorStateList.valueOf(primaryColor), null);
            CustomTypefaceSpan tailHintTypefaceSpan = new CustomTypefaceSpan(null, primaryPaint.getTypeface());
            builder.setSpan(tailHintSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(tailHintTypefaceSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fullyMultiline = false;
        }
        // Set after the branch's whole-text spans; covers only flatText, never the separator.
        builder.setSpan(primarySpan, 0, flatText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(primaryTypefaceSpan, 0, flatText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!fullyMultiline) {
            // Starts one past flatText to skip the single separator character. Example: "Lunch"
            // (5) then "12:00" gives the range 6 to 11.
            builder.setSpan(secondarySpan, flatText.length() + 1, flatText.length() + secondaryText.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(secondaryTypefaceSpan, flatText.length() + 1, flatText.length() + secondaryText.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // URLs are linked only when all needed lines fit within the target max lines.
        if (linkify && actualLineCount <= targetMaxLines) {
            linkifyUrls(builder);
        }

        setText(builder, BufferType.SPANNABLE);
    }

    /**
     * Only flatText is scanned, so the secondary text never gets links. Offsets add up lengths
     * taken before newlines are removed, so they stay positions in the builder.
     */
    private void linkifyUrls(SpannableStringBuilder builder) {
        if (TextUtils.isEmpty(flatText)) return;
        String[] urls = flatText.split("(?=http://|https://)");
        int offset = 0;

        for (String url : urls) {
            String[] parts = url.split("(?= )");

            for (String s : parts) {
                int length = s.length();
                int end = length + offset;
                // Newlines are dropped only for matching, so a URL wrapped across lines still
                // matches while its span covers the original range.
                s = s.replaceAll("\\n", "");

                if (Patterns.WEB_URL.matcher(s).matches()) {
                    builder.setSpan(new URLSpan(s), offset, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                offset = end;
            }

        }
    }

    /**
     * Restyles the current text without a rebuild: the first TextAppearanceSpan found gets the
     * primary colour and the second the secondary colour. Typeface spans are untouched. With empty
     * text the colours are only stored.
     */
    public void setColors(int primaryColor, int secondaryColor) {
        if (this.primaryColor != primaryColor || this.secondaryColor != secondaryColor) {
            this.primaryColor = primaryColor;
            this.secondaryColor = secondaryColor;

            TextAppearanceSpan tas = null;

            CharSequence cs = getText();

            if (TextUtils.isEmpty(cs)) return;

            SpannableStringBuilder builder = new SpannableStringBuilder(cs);

            TextAppearanceSpan[] spans = builder.getSpans(0, getText().length(), TextAppearanceSpan.class);

            if (spans.length > 0) {
                int first = spans.length > 2 ? spans.length - 2 : 0;
                tas = spans[first];
                int s = builder.getSpanStart(tas);
                int e = builder.getSpanEnd(tas);
                builder.removeSpan(tas);
                builder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, primaryTextSize, ColorStateList.valueOf(this.primaryColor), null), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (spans.length > first + 1) {
                    tas = spans[first + 1];
                    s = builder.getSpanStart(tas);
                    e = builder.getSpanEnd(tas);
                    builder.removeSpan(tas);
                    builder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, secondaryTextSize, ColorStateList.valueOf(this.secondaryColor), null), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            setText(builder, BufferType.SPANNABLE);
        }
    }
}
