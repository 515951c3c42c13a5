/*
 * Shows a text hint in a popup next to an anchor view, with an arrow pointing at the anchor. The
 * constructor builds the text, shows the popup at 0,0 while it is still invisible, and waits for
 * the first global layout. tryPosition then measures the hint, picks a side that fits on screen,
 * places the arrow and animates in. updatePopup moves the popup to posX/posY, offset by the window
 * origin. Tapping the hint dismisses it.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;

import com.zenvonia.android.R;
import com.zenvonia.views.FiraTextView;

import roboguice.util.Ln;

@SuppressLint("ViewConstructor")
public class HintView extends FrameLayout {
    /**
     * An overshoot tension of 2 lets the scale-up pass full size briefly before it settles.
     */
    private static final TimeInterpolator overshootInterpolator = new OvershootInterpolator(2f);
    private final float density;
    private final int maxWidth;
    private final float padding;
    private PopupWindow popup;
    private HintArrowView hintArrow;
    private TextView text;
    private String message;
    private Position position;
    private View anchor;
    /**
     * Top-left corner of the hint relative to the window frame; tryPosition sets it and
     * updatePopup reads it.
     */
    private int posX, posY;
    /**
     * Stays 0 unless the status bar is transparent; updatePopup adds it to the popup's y position.
     */
    private int windowTop = 0;
    private int windowLeft = 0;

    public HintView(Activity activity, String message, View anchor, Position position, boolean statusBarTransparent) {
        super(activity);
        this.message = message;
        this.anchor = anchor;
        this.position = position;

        density = getResources().getDisplayMetrics().density;
        // At density 2, maxWidth is 544 px and padding is 8 px; padding also serves as the
        // elevation of the text and the arrow.
        maxWidth = (int) (272f * density);
        padding = 4f * density;

        Rect r = new Rect();
        View decorView = activity.getWindow().getDecorView();
        // The left and top of the visible frame are the window offsets that updatePopup adds
        // later.
        decorView.getWindowVisibleDisplayFrame(r);
        windowLeft = r.left;
        if (statusBarTransparent) {
            windowTop = r.top;
        }

        buildText();

        createPopup();
        // Kept invisible while the popup sits at 0,0 before placement; animateIn makes it visible.
        setVisibility(View.INVISIBLE);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so placement runs once; otherwise each later
                // layout, for example after the arrow is added, would place and animate the hint
                // again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startPlacement();
                updatePopup();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Caps the width but keeps the mode: at density 2, an AT_MOST 1080 spec becomes AT_MOST
        // 544.
        if (widthSize > maxWidth) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
        }
        // Measure children
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            clearAnimation();
            popup.dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        if (popup != null) {
            popup.setOnDismissListener(listener);
        }
    }

    private void buildText() {
        this.text = new FiraTextView(getContext(), FontHelper.FontStyle.MEDIUM);
        text.setText(message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        text.setBackgroundResource(R.drawable.shape_salmon_round_corner);
        text.setMaxWidth(maxWidth);
        text.setPadding((int) (16f * density), (int) (16f * density), (int) (16f * density), (int) (16f * density));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins((int) (8f * density), (int) (8f * density), (int) (8f * density), (int) (8f * density));
        text.setLayoutParams(textParams);

        addView(text);

        // A tap on the hint view dismisses the popup.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        ViewCompat.setElevation(text, padding);
    }

    private void startPlacement() {
        tryPosition(0);
    }

    // Tries the requested side first and rotates LEFT -> TOP -> RIGHT -> BOTTOM until the hint fits
    private void tryPosition(int cycle) {
        // Each side that does not fit recurses with cycle + 1, moving LEFT to TOP to RIGHT to
        // BOTTOM and back to LEFT, so cycle 4 means all four sides failed.
        if (cycle >= 4) {
            Ln.d("Cycle is " + cycle + " no space for hint");
            popup.dismiss();
            return;
        }

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        int textWidth = getWidth();
        int textHeight = getHeight();

        // A width of 0 means the hint has not been laid out yet, so it is measured here after
        // setting the number of lines needed at maxWidth.
        if (textWidth == 0) {
            text.setLines(StringUtils.countLinesNeeded(text.getPaint(), message, maxWidth));
            measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textWidth = getMeasuredWidth();
            textHeight = getMeasuredHeight();
        }

        int[] location = new int[2];

        // Before Lollipop the screen location is used; later versions sum the view offsets up to
        // the content root instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            anchor.getLocationOnScreen(location);
        } else {
            accumulateLocation(anchor, location);
        }

        int anchorX = location[0];
        int anchorY = location[1];
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();

        popup.setWidth(textWidth);
        popup.setHeight(textHeight);

        // A new arrow for the current side is built on each attempt, but it is only added once a
        // side fits.
        hintArrow = new HintArrowView(getContext(), position);
        ViewCompat.setElevation(hintArrow, padding);

        Ln.d("Position " + position);

        switch (position) {
            case LEFT:
                // Example: an anchor at x 300, y 500 with height 100 and a 200x120 hint give a
                // center y of 550, posX 100 and posY 490. The arrow y is then 60 minus half its
                // height, which centers it on the anchor.
                int posCenterY = anchorY + anchorHeight / 2;
                // Check if left position is valid
                if (anchorX - textWidth < 0) {
                    // no space for left, try TOP
                    Ln.d("Try to add hint TOP");
                    position = Position.TOP;
                    tryPosition(cycle + 1);
                    return;
                }

                // place text on left side
                posX = anchorX - textWidth;
                posY = posCenterY - textHeight / 2;

                // The arrow sits on the hint's right edge, facing the anchor.
                hintArrow.setX(textWidth - hintArrow.getLayoutParams().width);
                hintArrow.setY(posCenterY - posY - hintArrow.getLayoutParams().height / 2);
                break;
            case RIGHT:
                // The hint starts at the anchor's right edge; this side fails when the hint's
                // right edge would pass screenWidth.
                int posX2 = anchorX + anchorWidth;
                int posCenterY2 = anchorY + anchorHeight / 2;
                // Check if position is valid
                if (posX2 + textWidth > screenWidth) {
                    // no space for RIGHT, try BOTTOM
                    Ln.d("Try to add hint BOTTOM");
                    position = Position.BOTTOM;
                    tryPosition(cycle + 1);
                    return;
                }

                // place text on right side
                posX = posX2;
                posY = posCenterY2 - textHeight / 2;

                // The arrow sits on the hint's left edge, facing the anchor.
                hintArrow.setX(0);
                hintArrow.setY(posCenterY2 - posY - hintArrow.getLayoutParams().height / 2);
                break;
            case TOP:
                int posX3 = anchorX + anchorWidth / 2;
                // The hint's bottom meets the anchor's top; this side fails when the hint would
                // start above y 0.
                int posY2 = anchorY - textHeight;
                // Check if position is valid
                if (posY2 < 0) {
                    // no space for text on top side, try RIGHT
                    Ln.d("Try to add hint RIGHT");
                    position = Position.RIGHT;
                    tryPosition(cycle + 1);
                    return;
                }
                posX = posX3 - textWidth / 2;
                posY = posY2;

                // Keeps the hint on screen: with screenWidth 1080, posX 950 and width 200, the
                // adjustment is 70 and posX moves to 880. A negative posX becomes 0.
                int horizontalAdjust = textWidth + posX - screenWidth;
                if (horizontalAdjust > 0) {
                    posX -= horizontalAdjust;
                } else {
                    if (posX < 0) {
                        posX -= posX;
                    }
                }

                // The arrow x is measured from the shifted hint, so the arrow still points at the
                // anchor's center.
                hintArrow.setX(posX3 - posX - hintArrow.getLayoutParams().width / 2);
                // The arrow sits on the hint's bottom edge.
                hintArrow.setY(textHeight - hintArrow.getLayoutParams().height);
                break;
            case BOTTOM:
                int posX4 = anchorX + anchorWidth / 2;
                // The hint's top meets the anchor's bottom; this side fails when the hint's bottom
                // would pass screenHeight.
                int posY3 = anchorY + anchorHeight;
                // Check if position is valid
                if (posY3 + textHeight > screenHeight) {
                    // no space for text on bottom side, try LEFT
                    Ln.d("Try to add hint LEFT");
                    position = Position.LEFT;
                    tryPosition(cycle + 1);
                    return;
                }
                posX = posX4 - textWidth / 2;
                posY = posY3;

                // Applies the same horizontal clamping as the TOP case.
                horizontalAdjust = posX + textWidth - screenWidth;
                if (horizontalAdjust > 0) {
                    posX -= horizontalAdjust;
                } else {
                    if (posX < 0) {
                        posX -= posX;
                    }
                }

                hintArrow.setX(posX4 - posX - hintArrow.getLayoutParams().width / 2);
                // The arrow sits on the hint's top edge.
                hintArrow.setY(0);
                break;
        }

        // Reached only once a side fits; failed attempts return before this point.
        addView(hintArrow);
        animateIn();
    }

    private void animateIn() {
        // Starts fully transparent at 60% scale around the arrow point, then grows to full size
        // over 225 ms.
        setAlpha(0);
        setScaleX(0.6f);
        setScaleY(0.6f);
        setPivotX(hintArrow.getX());
        setPivotY(hintArrow.getY());
        setVisibility(View.VISIBLE);

        animate().setDuration(225).alpha(1).scaleX(1).scaleY(1).setInterpolator(overshootInterpolator).start();
    }

    private void createPopup() {
        popup = new PopupWindow(getContext());
        popup.setContentView(this);
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Showing the popup at 0,0 attaches the view, so it gets the layout pass that fires the
        // constructor's listener.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    private void updatePopup() {
        // Example: posX 880 and posY 490 with windowLeft 0 and windowTop 63 give 880, 553. The
        // size is the hint's measured size.
        popup.update(posX + windowLeft, posY + windowTop, getMeasuredWidth(), getMeasuredHeight());
    }

    // Sums the view offsets up to the content root
    private void accumulateLocation(View view, int[] location) {
        // Stops at the content root without adding that root's offset, so the result is relative
        // to it. getX and getY include translation, and each += truncates the float.
        if (view == null || view.getId() == android.R.id.content) {
            return;
        } else {
            location[0] += view.getX();
            location[1] += view.getY();
            accumulateLocation((View) view.getParent(), location);
        }
    }

    public enum Position {
        /**
         * Each side pairs its own gravity with the gravity of the opposite edge.
         */
        LEFT(Gravity.START, Gravity.END), TOP(Gravity.TOP, Gravity.BOTTOM), RIGHT(Gravity.END, Gravity.START), BOTTOM(Gravity.BOTTOM, Gravity.TOP);

        private int gravity;
        private int oppositeGravity;

        Position(int gravity, int oppositeGravity) {
            this.gravity = gravity;
            this.oppositeGravity = oppositeGravity;
        }
    }
}
