package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Property;

/**
 * This builder makes it simple to create an {@link ObjectAnimator} for
 * property updates with {@link Float}s.
 */
public class FloatAnimatorBuilder<T> extends BaseAnimatorBuilder<ObjectAnimator, T, Float,
        FloatAnimatorBuilder<T>> {

    private Property<T, Float> property;

    // For use with interface AnimatorFactory
    @Override
    public Animator create(Object o) {
        // The cast is unchecked under erasure, so a mismatched target is not rejected here.
        return createAnimator((T) o);
    }

    public FloatAnimatorBuilder( Property<T, Float> property) {
        super();
        this.property = property;
    }

    /**
     * Animates the property from its current value to value. The value is unboxed, so it must be
     * set before this call.
     */
    public ObjectAnimator createAnimator(T view) {
        ObjectAnimator objectAnimator = applyTo(
                ObjectAnimator.ofFloat(view, this.property, this.value)
        );

        return objectAnimator;
    }
}
