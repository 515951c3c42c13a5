package unnamed;

import android.animation.Animator;

/**
 * Use this interface to allow creating an {@link Animator}
 * to be used within a {@link StateAnimatorBuilder}
 */
public interface AnimatorFactory<A extends Animator, T extends Object > {
    /**
     * Called for each state item whenever a StateListAnimator is built, with the target view.
     */
    public A create(T viewSupplier);
}
