/*
 * Static entry point for property animations: each tween method hands back a builder bound to one
 * animated property, either a platform View property or one of the two private Property adapters
 * here. The adapters route a TextView's line limit or a drawer-arrow drawable's progress through
 * that object's own getter and setter. Three shared interpolator instances are kept for callers to
 * reuse instead of allocating new ones.
 */
package unnamed;

import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

public class AnimationHelper {

    /**
     * Shared interpolators that keep no per-animation state; pick them by their declared type,
     * since the field names do not match the curve classes.
     */
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    public static final LinearOutSlowInInterpolator bounceInterpolator = new LinearOutSlowInInterpolator();
    public static final FastOutLinearInInterpolator anticipateInterpolator = new FastOutLinearInInterpolator();

    public static <T> IntAnimatorBuilder<T> intTween(Property<T, Integer> property) {
        return new IntAnimatorBuilder<>(property);
    }

    public static <T> FloatAnimatorBuilder<T> floatTween(Property<T, Float> property) {
        return new FloatAnimatorBuilder<>(property);
    }

    /**
     * Binds the platform alpha property directly, which gives the same builder as
     * floatTween(View.ALPHA).
     */
    public static FloatAnimatorBuilder<View> alphaTween() {
        return new FloatAnimatorBuilder<>(View.ALPHA);
    }

    public static FloatAnimatorBuilder<View> translationZTween() {
        return floatTween(View.TRANSLATION_Z);
    }

    /**
     * Exposes TextView max lines as an Integer Property so an int tween can step the visible line
     * count through getMaxLines and setMaxLines.
     */
    private static final Property<TextView, Integer> maxLinesProperty = new Property<TextView, Integer>(Integer.class, "maxLines") {
        @Override
        public Integer get(TextView holder) {
            return holder.getMaxLines();
        }

        @Override
        public void set(TextView holder, Integer value) {
            holder.setMaxLines(value);
        }
    };

    public static IntAnimatorBuilder<TextView> maxLinesTween() {
        return intTween(maxLinesProperty);
    }

    public static ScaleAnimatorBuilder scaleTween() {
        return new ScaleAnimatorBuilder();
    }

    /**
     * Wraps DrawerArrowDrawable get/setProgress so a float tween can drive it.
     */
    private static final Property<DrawerArrowDrawable, Float> progressProperty = new Property<DrawerArrowDrawable, Float>(Float.class, "progress") {
        @Override
        public Float get(DrawerArrowDrawable holder) {
            return holder.getProgress();
        }

        @Override
        public void set(DrawerArrowDrawable holder, Float value) {
            holder.setProgress(value);
        }
    };

    /**
     * Drives the drawer arrow through progressProperty above.
     */
    public static FloatAnimatorBuilder<DrawerArrowDrawable> progressTween() {
        return floatTween(progressProperty);
    }

    public static ArgbAnimatorBuilder colorTween() {
        return new ArgbAnimatorBuilder();
    }

    public static FloatAnimatorBuilder<View> translationYTween() {
        return floatTween(View.TRANSLATION_Y);
    }

    /**
     * Unlike the other tween methods, this returns a builder with no property bound to it.
     */
    public static AnimatorBuilder fadeTween() {
        return new AnimatorBuilder();
    }
}
