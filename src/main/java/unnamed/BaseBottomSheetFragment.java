package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.zenvonia.android.R;

/**
 * <h2>{@link android.support.design.widget.BottomSheetDialog} with support for resizing.</h2>
 */
public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Set the current width of the dialog.
     *
     * @param width Width of the dialog.
     */
    public abstract void setCurrentWidth(float width);

    /**
     * Get the current width of the dialog.
     *
     * @return Current width of the dialog.
     */
    public abstract float getCurrentWidth();

    /**
     * Get wide aspect ratio, used in portrait orientation. 16:9 is default ratio.
     *
     * @return Wide aspect ratio.
     */
    public float getWideAspectRatio() {
        return AspectRatios.AspectRatio.W16_H9.getRatio();
    }

    /**
     * Get silver aspect ratio, used in landscape orientation. Silver Ratio is default ratio.
     *
     * @return Silver aspect ratio.
     */
    public float getSilverAspectRatio() {
        return AspectRatios.AspectRatio.SILVER_RATIO.getRatio();
    }

    /**
     * Whether the maximum height in portrait leaves only the action bar height free instead of
     * using the wide aspect ratio. Default is false.
     *
     * @return True if the action bar height is used in portrait.
     */
    public boolean usesFullWidth() {
        return false;
    }

    /**
     * Whether the maximum height in landscape leaves only the action bar height free instead of
     * using the silver aspect ratio. Default is false.
     *
     * @return True if the action bar height is used in landscape.
     */
    public boolean usesFixedWidth() {
        return false;
    }

    @Override
    public int getTheme() {
        return R.style.Theme_BottomSheetDialog;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sizing is done once the dialog is shown, when the content view has a measured height and
        // the bottom sheet view can be found.
        getDialog().setOnShowListener(
            new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    // The dialog can still show after the fragment detached. Resources are not
                    // touched then.
                    if (!isAdded()) {
                        return;
                    }

                    int measuredHeight = view.getMeasuredHeight();
                    float width = getCurrentWidth();
                    // Configuration sizes are in dp and become pixels through density. For
                    // example, 360 dp at density 3 gives 1080 px.
                    float scale = getResources().getDisplayMetrics().density;
                    int screenHeight = (int) (getResources().getConfiguration().screenHeightDp * scale);
                    int screenWidthDp = getResources().getConfiguration().screenWidthDp;
                    int screenWidth = (int) (screenWidthDp * scale);
                    float maxHeight;
                    float currentHeight;
                    float actionBarHeight;
                    TypedValue tv = new TypedValue();
                    // If the theme has no actionBarSize, 64 dp in pixels is used instead.
                    if (getContext().getTheme().resolveAttribute(
                        R.attr.actionBarSize,
                        tv,
                        true)) {
                        actionBarHeight = TypedValue.complexToDimensionPixelSize(
                                tv.data,
                                getResources().getDisplayMetrics()
                        );
                    } else {
                        actionBarHeight = 64 * scale;
                    }

                    // Portrait when narrower than tall. The top gap is either one action bar
                    // height or the divideSmallerSide result for the orientation's ratio. The
                    // sheet may use the rest of the height.
                    if (screenWidth < screenHeight) {
                        maxHeight = screenHeight
                                - (usesFullWidth()
                                ? actionBarHeight
                                : AspectRatios.divideSmallerSide(
                                        screenWidth,
                                        screenHeight,
                                        getWideAspectRatio()
                        ));
                    } else {
                        maxHeight = screenHeight
                                - (usesFixedWidth()
                                ? actionBarHeight
                                : AspectRatios.divideSmallerSide(
                                        screenWidth,
                                        screenHeight,
                                        getSilverAspectRatio()
                        ));
                    }
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(
                            getDialog().findViewById(R.id.design_bottom_sheet));
                    // The peek height is capped at maxHeight. Shorter content peeks at its full
                    // measured height.
                    if (measuredHeight > maxHeight) {
                        currentHeight = maxHeight;
                        behavior.setPeekHeight((int) currentHeight);
                    } else {
                        behavior.setPeekHeight(measuredHeight);
                    }

                    // set dialog width to multiples of actionBarHeight
                    int minWidthUnits = 0;
                    int availableColumns;
                    // Width tiers in dp. Below 960 dp the width is not adjusted, and the full
                    // screen width is recorded.
                    if (screenWidthDp >= 1440) {
                        // 3 additional columns layouts
                        minWidthUnits = 9;
                        availableColumns = 3;
                    } else if (screenWidthDp >= 1280) {
                        // 2 additional columns layouts
                        minWidthUnits = 8;
                        availableColumns = 2;
                    } else if (screenWidthDp >= 960) {
                        // 1 additional column layouts
                        minWidthUnits = 6;
                        availableColumns = 1;
                    } else {
                        availableColumns = 0;
                    }

                    if (availableColumns > 0) {
                        // For example, at 1280 dp with density 1 and a 64 px bar, maxWidth is 1280
                        // - 2*64*2 = 1024 and minWidth is 64*8 = 512.
                        int maxWidth = (int) (screenWidth - (2.0f * actionBarHeight) * availableColumns);
                        int minWidth = (int) (actionBarHeight * minWidthUnits);
                        // nothing to change about the dialog height; we only change the width
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(getDialog().getWindow().getAttributes());
                        // The width is clamped to the range from minWidth to maxWidth. In between,
                        // it snaps to the nearest multiple of the bar height. For example, 700 px
                        // with a 64 px bar gives 10.94 + 0.5, truncated to 11, so 704 px.
                        if (width <= minWidth) {
                            lp.width = minWidth;
                        } else if (width >= maxWidth) {
                            lp.width = maxWidth;
                        } else {
                            lp.width = (int) ((int) (width / actionBarHeight + 0.5f) * actionBarHeight);
                        }
                        getDialog().getWindow().setAttributes(lp);
                        // The width passed here is what subclasses should return from
                        // getCurrentWidth on the next show, so the snapped size carries over.
                        setCurrentWidth(lp.width);
                    } else {
                        setCurrentWidth(screenWidth);
                    }
                }
            });
    }
}
