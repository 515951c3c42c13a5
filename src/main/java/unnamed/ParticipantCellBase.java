/*
 * A base for left-column cells that fixes each cell's width when the cell is built. inflate passes
 * its last argument on to Cell, then overrides the inflated view's layout width with the
 * constructor width, truncated to an int. bringToFront raises the cell's view above its siblings.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

public abstract class ParticipantCellBase extends Cell {

    private float width;

    public ParticipantCellBase(float width) {
        this.width = width;
    }

    @Override
    protected void inflate(Context context, ViewGroup parent, int resourceId, float height) {
        super.inflate(context, parent, resourceId, height);
        view.getLayoutParams().width = (int) getWidth();
    }

    public float getWidth() {
        return width;
    }

    public void bringToFront() {
        getView().bringToFront();
    }
}
