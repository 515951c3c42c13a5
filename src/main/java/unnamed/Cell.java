/*
 * Holds one inflated view group for a matrix cell, along with a default, edit or disabled mode.
 * Subclasses call inflate from create, which stores the view and sets its height. setWidth and
 * setHeight write to that view's layout params, so a view must exist first. The mode setters only
 * record the mode and leave the visual changes to overriding subclasses, and configure does
 * nothing by default.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

abstract public class Cell<V extends ViewGroup> {

    public enum CellMode {DEFAULT, EDIT, DISABLED}

    protected V view;
    private CellMode mode = CellMode.DEFAULT;

    public V getView() {
        return view;
    }

    abstract public void create(Context context, ViewGroup parent, float initialHeight);

    abstract public void bind(Context context);

    abstract public void setPosition(float x, float y);

    /**
     * Create a view which is immediately inflated. DeferredCell will do a first pass without inflating
     */
    protected void inflate(Context context, ViewGroup parent, int layoutId, float initialHeight) {
        // Passing parent without attaching gives the view layout params from parent, which the
        // next line writes to.
        this.view = (V) LayoutInflater.from(context).inflate(layoutId, parent, false);
        view.getLayoutParams().height = (int) initialHeight;
    }

    public void setWidth(float width) {
        view.getLayoutParams().width = (int) width;
    }

    public void setHeight(float height) {
        view.getLayoutParams().height = (int) height;
    }

    public void resetMode() {
        mode = CellMode.DEFAULT;
    }

    public void setEditMode() {
        mode = CellMode.EDIT;
    }

    public void setDisabledMode() {
        mode = CellMode.DISABLED;
    }

    protected CellMode getMode() {
        return mode;
    }

    public void configure(boolean initialClick, BaseRow.RowListener listener) {

    }
}
