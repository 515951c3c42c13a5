package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * This builder makes it simple to animate a <code>View</code>'s <code>scaleX</code> and
 * <code>scaleY</code>.
 */
public class ScaleAnimatorBuilder extends BaseAnimatorBuilder<ObjectAnimator, View, Float,
        ScaleAnimatorBuilder> {

    @Override
    public ObjectAnimator create(View view) {
        // The same value drives both scaleX and scaleY, so the view scales uniformly from its
        // current scale to the value.
        ObjectAnimator objectAnimator = applyTo(
                ObjectAnimator.ofPropertyValuesHolder(
                        view,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, this.value),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, this.value)
                )
        );
        return objectAnimator;
    }

    /**
     * The same as {@link #create(View)}.
     */
    public ObjectAnimator applyTo(View view) {
        return create(view);
    }
}
