/*
 * Pairs an AnimatorFactory with the view state set under which its animator runs.
 */
package unnamed;

public class StateAnimatorItem<T extends AnimatorFactory> {

    final T animatorFactory;
    final int[] states;

    public StateAnimatorItem(T animatorFactory, int... states) {
        this.animatorFactory = animatorFactory;
        this.states = states;
    }
}
