/*
 * Base for every matrix row, holding the context, the container its views go into, and the row
 * position. attach fixes the order for putting a row on screen: createViews runs first, then bind,
 * so subclasses can bind to the views they created. applyMode forwards to setFocusState without a
 * column position.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseRow {

  /**
   * Called by a row's cells when one of them changes; both InviteeRow and ParticipantRow clear the
   * other cells and post a change event.
   */
  public interface RowListener<G extends Cell> {
    public void onCellChanged(G positionCell);
  }

  protected Context context;

  /**
   * position within the view
   */
  protected int position = 0;

  protected ViewGroup container;

  public BaseRow(Context context, ViewGroup container) {
    this.context = context;
    this.container = container;
  }

  public BaseRow(Context context, ViewGroup container, int position) {
    this(context, container);
    this.position = position;
  }

  public final void attach(Context context) {
    createViews(context, container);
    bind(context);
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void applyMode(MatrixView.MatrixMode matrixMode, Boolean isAdding) {
    // No column position is passed, so this path only suits modes where setFocusState does not
    // need one.
    this.setFocusState(matrixMode, isAdding, null);
  }

  public abstract float layout(float[] availability, float tableX, float currentX, float stopTableX, float startY, float totalViewportHeight, float totalViewportWidth);

  public abstract void setFocusState(MatrixView.MatrixMode matrixMode, Boolean isAdding, Integer position);

  public abstract void bind(Context context);

  public abstract void createViews(Context context, ViewGroup container);

  public abstract void setColumnWidths(float[] singleCellWidth);

  public abstract void bringRowToFront();


}
