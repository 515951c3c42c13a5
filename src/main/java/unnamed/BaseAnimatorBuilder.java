/*
 * Holds common ValueAnimator settings plus a target value for typed builders, and each setter
 * returns the builder as its own subclass type B so chained calls keep the subclass methods.
 * Subclasses build a concrete animator and pass it through applyTo, which copies the stored
 * settings onto it. The create overloads taking a value, interpolator or duration only forward to
 * the matching setter and return the builder, not an animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public abstract class BaseAnimatorBuilder<A extends ValueAnimator, T, N extends Number, B extends BaseAnimatorBuilder<A, T, N, B>>
        implements AnimatorBuilderFactory<A, T, N, B> {

    protected long duration;
    protected TimeInterpolator interpolator;
    protected long startDelay;
    protected N value;
    protected ValueAnimator.AnimatorUpdateListener updateListener;
    protected Animator.AnimatorListener animatorListener;

    @SuppressWarnings("unchecked")
    public B setDuration(long duration) {
        this.duration = duration;
        // The unchecked cast holds when each subclass names itself as B, as ArgbAnimatorBuilder
        // does.
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setUpdateListener(ValueAnimator.AnimatorUpdateListener updateListener) {
        this.updateListener = updateListener;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setValue(N value) {
        this.value = value;
        return (B) this;
    }

    @Override
    public B create(N value) {
        return setValue(value);
    }

    @Override
    public B create(TimeInterpolator interpolator) {
        return setInterpolator(interpolator);
    }

    @Override
    public B create(long duration) {
        return setDuration(duration);
    }

    /**
     * Listeners are added only when set, and each call adds them again, so passing the same
     * animator twice registers them twice.
     */
    protected A applyTo(A animator) {
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.setStartDelay(startDelay);
        if (updateListener != null) animator.addUpdateListener(updateListener);
        if (animatorListener != null) animator.addListener(animatorListener);
        return animator;
    }
}
