/*
 * Inflates only on the second call to inflate; the first call just records that a pass happened.
 * Until then, setWidth and setHeight store pending values instead of touching the missing view. On
 * inflation only the pending width is applied again, and the height comes from initialHeight. The
 * visibility field lets subclasses hold a value until they can apply it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

abstract public class DeferredCell<V extends ViewGroup> extends Cell<V> {

    private boolean firstPass = false;
    private boolean inflated = false;
    private float pendingWidth;
    private float pendingHeight;
    protected int visibility = View.VISIBLE;

    public DeferredCell(Context context) {

    }

    @Override
    protected void inflate(Context context, ViewGroup parent, int layoutId, float initialHeight) {
        // For example, if create is called twice, isInflated is false after the first call and
        // true after the second.
        if (firstPass) {
            super.inflate(context, parent, layoutId, initialHeight);
            inflated = true;
            setWidth(pendingWidth); // apply possible pending changes
        }
        firstPass = true;
    }

    public void setPendingHeight(float height) {
        this.pendingHeight = height;
    }

    public float getPendingHeight() {
        return pendingHeight;
    }

    @Override
    public void setWidth(float width) {
        if (inflated) {
            super.setWidth(width);
        } else {
            pendingWidth = width;
        }
    }

    @Override
    public void setHeight(float height) {
        if (inflated) {
            super.setHeight(height);
        } else {
            pendingHeight = height;
        }
    }

    public boolean isInflated() {
        return inflated;
    }

    public int getVisibility() {
        return visibility;
    }
}
