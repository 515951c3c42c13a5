/*
 * Image button that, on a long press, shows its content description in a short toast placed near
 * the button; each constructor registers the button as its own long-click listener. Without a
 * description, the long press is not consumed.
 */
package com.zenvonia.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageButton;

public class ToolTipImageButton extends AppCompatImageButton implements View.OnLongClickListener {

    public ToolTipImageButton(Context context) {
        super(context);
        setOnLongClickListener(this);
    }

    // Shows the content description as a toast next to the button.
    @Override
    public boolean onLongClick(View v) {
        if (v.getContentDescription() != null && v.getContentDescription().length() != 0) {
            int[] screenPos = new int[2];
            Rect displayFrame = new Rect();
            v.getLocationOnScreen(screenPos);
            v.getWindowVisibleDisplayFrame(displayFrame);

            final int width = v.getWidth();
            final int height = v.getHeight();
            final int midy = screenPos[1] + height / 2;
            // Centre of the button in screen pixels.
            int midx = screenPos[0] + width / 2;

            if (ViewCompat.getLayoutDirection(v) == View.LAYOUT_DIRECTION_LTR) {
                // For left-to-right layouts, x becomes the distance from the screen's right edge,
                // which is what an offset from Gravity.END measures. Example: screen 1080 wide,
                // button centre at 900, offset 180.
                midx = getContext().getResources().getDisplayMetrics().widthPixels - midx;
            }

            Toast cheatSheet = Toast.makeText(getContext(), v.getContentDescription(), Toast.LENGTH_SHORT);
            // A centre above the visible frame's height puts the toast at the top, offset by the
            // button's height; otherwise it is centred at the bottom.
            if (midy < displayFrame.height()) {
                cheatSheet.setGravity(Gravity.TOP | Gravity.END, midx, height);
            } else {
                cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
            }
            cheatSheet.show();
            return true;
        } else return false;
    }

    public ToolTipImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(this);
    }

    public ToolTipImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnLongClickListener(this);
    }
}
