/*
 * Builds an ObjectAnimator that moves a TextView's textColor toward the single ARGB value from
 * setValue, using the shared animator settings.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.widget.TextView;

public class ArgbAnimatorBuilder extends
        BaseAnimatorBuilder<ObjectAnimator, TextView, Integer, ArgbAnimatorBuilder> {

    @Override
    public ArgbAnimatorBuilder setValue(Integer value) {
        return super.setValue(value);
    }

    @Override
    public ObjectAnimator create(TextView view) {
        return applyTo(ObjectAnimator.ofArgb(view, "textColor", this.value));
    }
}
