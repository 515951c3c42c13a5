/*
 * Builds a StateListAnimator for a view from StateAnimatorItems, creating one animator per item
 * with that item's factory and registering it under the item's state set.
 */
package unnamed;

import android.animation.StateListAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class StateAnimatorBuilder<V extends View> {

    protected final StateAnimatorItem[] stateItems;

    public StateAnimatorBuilder(StateAnimatorItem... stateItems) {
        this.stateItems = stateItems;
    }

    /**
     * Items are added in array order, and StateListAnimator uses the first matching state set, so
     * earlier items win; each call creates new animators.
     */
    public StateListAnimator createStateListAnimator(V view) {
        StateListAnimator stateListAnimator = new StateListAnimator();
        for (StateAnimatorItem stateItem : stateItems) {
            stateListAnimator.addState(stateItem.states, stateItem.animatorFactory.create(view));
        }
        return stateListAnimator;
    }
}
