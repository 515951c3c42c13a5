/*
 * Collects a duration, interpolator, start delay and optional listener, then applies them to a new
 * AnimatorSet that plays the given animators together. Setters return the builder so calls chain;
 * applyTo only builds the set, while buildAndStart builds it and starts it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;

/**
 * This animator builder makes it simple to play a number of
 * {@link Animator}s together and start them.
 */
public class AnimatorBuilder {

    protected long duration;
    protected TimeInterpolator interpolator;
    protected long startDelay;
    protected AnimatorListenerAdapter listener;

    public AnimatorBuilder() {
    }

    public AnimatorBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimatorBuilder setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimatorBuilder setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    /**
     * Attach an {@link AnimatorListenerAdapter} to the {@link AnimatorSet}.
     */
    public AnimatorBuilder setListener(AnimatorListenerAdapter listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call builds a fresh AnimatorSet from the current settings, so one builder can produce
     * several sets; settings never set pass their defaults (0 or null).
     */
    public AnimatorSet applyTo(Animator... animators) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(this.duration);
        animatorSet.setInterpolator(this.interpolator);
        animatorSet.setStartDelay(this.startDelay);
        // A null listener is skipped.
        if (this.listener != null) {
            animatorSet.addListener(this.listener);
        }
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * Same as applyTo followed by start, returning the set that is already running.
     */
    public AnimatorSet buildAndStart(Animator... animators) {
        AnimatorSet animatorSet = applyTo(animators);
        animatorSet.start();
        return animatorSet;
    }
}
