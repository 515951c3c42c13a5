package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DisableableSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * True only while super.setEnabled runs, so reset() is skipped for that whole call.
     */
    private boolean settingEnabled = false;

    public DisableableSwipeRefreshLayout(Context context) {
        super(context);
    }

    public DisableableSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        try {
            settingEnabled = true;
            super.setEnabled(enabled);
        } finally {
            // Cleared in finally so reset() is never left suppressed if super.setEnabled throws.
            settingEnabled = false;
        }
    }

    @Override
    void reset() {
        if (!settingEnabled) {
            super.reset();
        }
    }
}
