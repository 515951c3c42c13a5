/*
 * Default rule: a hint shows only if not yet shown and the activity isn't finishing.
 */
package unnamed;

import android.app.Activity;

public abstract class HintCondition {

    public boolean invert(boolean condition) {
        return !condition;
    }

    public boolean canShow(Activity activity, boolean alreadyShown) {
        return invert(alreadyShown) && !activity.isFinishing();
    }
}
