/*
 * Generic factory contract that adds three create overloads, chosen by argument type, on top of
 * AnimatorFactory; each returns the builder type B so setup can be chained.
 */
package unnamed;

import android.animation.Animator;
import android.animation.TimeInterpolator;

/**
 * An animator factory whose settings can be given in short form: a number sets the target
 * value, an interpolator the interpolator and a long the duration. Each returns the builder B.
 */
public interface AnimatorBuilderFactory<A extends Animator, T, N extends Number, B> extends AnimatorFactory<Animator, T> {

    B create(N value);

    B create(TimeInterpolator interpolator);

    B create(long duration);
}
