/*
 * Base for matrix rows made of one summary cell followed by one cell per option column. The row
 * keeps its height, the interactive and selectable flags, a mask of unavailable columns, and for a
 * non-null participant both the participant's preferences and an editable copy of them. layout
 * puts the summary at tableX and each cell after it at running offsets taken from the column
 * widths; deferred cells that fall outside the viewport are hidden, and those inside are inflated
 * on first use. setFocusState turns the matrix mode and adding flag into one of four subclass
 * hooks (resetCells, refreshCells, selectCell, clearCells) and sets the summary's mode.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonia.api.v2.model.Participant;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRow<G extends Cell, T extends ParticipantCellBase> extends BaseRow implements BaseRow.RowListener<G> {

  /**
   * represents the column that contains the summary text
   */
  protected T summary;

  /**
   * One cell per option column; index i lines up with availability[i] in layout and with
   * unavailable[i] in the subclasses.
   */
  protected List<G> cells = new ArrayList<>();

  private boolean interactive = false;

  protected Participant participant;

  private float height;

  protected List<Integer> preferences;

  protected List<Integer> editedPreferences;

  protected boolean selectable;
  
  /**
   * Per-column mask where true marks a column that cannot be picked; the subclasses treat an empty
   * array as no restriction at all.
   */
  protected boolean[] unavailable;

  public AbstractRow(Context context, ViewGroup container, int position, float height, T summary, boolean interactive, Participant participant, boolean selectable, boolean[] unavailable) {
    super(context, container, position);

    this.height = height;
    this.summary = summary;
    this.interactive = interactive;
    this.participant = participant;

    // Both lists stay null when there is no participant or it has no preferences; InviteeRow and
    // ParticipantRow both pass null here, so for them the lists are null until
    // setEditedPreferences runs.
    if (this.participant != null && this.participant.preferences != null) {
      this.preferences = this.participant.preferences;
      this.editedPreferences = new ArrayList<>(this.participant.preferences);
    }

    this.selectable = selectable;
    this.unavailable = unavailable;
  }

  abstract void resetCells();

  abstract void selectCell(int position, boolean[] unavailable);
  
  abstract void refreshCells(boolean[] unavailable);

  abstract void clearCells();

  @Override
  public final float layout(float[] availability, float tableX, float currentX, float stopTableX, float startY, float totalViewportHeight, float totalViewportWidth) {
    // The currentX argument is ignored: placement always starts at tableX.
    currentX = tableX;

    if (summary != null) {
      summary.setPosition(currentX, startY);
      // Cells start after the summary width plus the stopTableX gap, e.g. tableX 0, summary width
      // 120 and gap 8 put the first cell at 128.
      currentX += summary.getWidth() + stopTableX;
    }

    float offset = 0;

    for (int i = 0; i < cells.size(); i++) {
      Cell cell = cells.get(i);

      /**
       * dont process the cell if it's outside the bounds
       */
      float left = currentX + offset;
      float top = startY;

      // availability needs at least one entry per cell; when placeCell returns false the cell
      // keeps its old position and stays hidden.
      if (placeCell(cell, availability[i], left, top, totalViewportHeight, totalViewportWidth)) {
        cell.setPosition(currentX + offset, top);
      }

      // The offset advances even for skipped cells, so later cells stay aligned with their
      // columns: widths 50 and 60 after a start of 128 give cells at 128 and 178, and the next at
      // 238.
      offset += availability[i];
    }

    return height;
  }


  @Override
  public final void setFocusState(MatrixView.MatrixMode matrixMode, Boolean isAdding, Integer position) {
    // Only EDIT mode varies by state; all other modes reset the cells. In EDIT mode a
    // non-interactive row, or an interactive one with isAdding false, is cleared and its summary
    // disabled.
    if (matrixMode == MatrixView.MatrixMode.EDIT) {
      if (interactive) {
        if (isAdding == null) {
          refreshCells(unavailable);

          if (summary != null) {
            // The row at position 0 gets its summary reset instead of put into edit mode.
            if (this.position == 0) {
              summary.resetMode();
            } else {
              summary.setEditMode();
            }
          }
        } else if (isAdding) {
          // position is unboxed to int here, so a caller passing isAdding true must also pass a
          // non-null position.
          selectCell(position, unavailable);

          if (summary != null) {
            if (this.position == 0) {
              summary.resetMode();
            } else {
              summary.setEditMode();
            }
          }
        } else {
          clearCells();

          if (summary != null) {
            summary.setDisabledMode();
          }
        }
      } else {
        clearCells();

        if (summary != null) {
          summary.setDisabledMode();
        }
      }
    } else {
      resetCells();

      if (summary != null) {
        summary.resetMode();
      }
    }
  }

  /**
   * The summary view is added to the container here; placeCell later brings it to the front so it
   * stays above newly inflated cells.
   */
  protected void createSummary(Context context, ViewGroup container, float height) {
    summary.create(context, container, height);
    container.addView(summary.getView());
  }

  public void bindSummary(Context context) {
    summary.bind(context);
  }

  private boolean placeCell(Cell cell, float cellWidth, float left, float top, float totalViewportHeight, float totalWidth) {
    if (cell instanceof DeferredCell) {
      DeferredCell defCell = (DeferredCell) cell;

      // The bounds test uses the row's stored height for the vertical extent and the column width
      // for the horizontal one.
      if ((left > totalWidth) ||
          (left + cellWidth < 0) ||
          (top > totalViewportHeight) ||
          (top + height < 0)) {

        // isInflated is checked first so getView is only used once the cell has been created.
        if (defCell.isInflated() && defCell.getView().getVisibility() != View.GONE) {
          defCell.getView().setVisibility(View.GONE);
        }

        return false;
      }

      // Inflation happens at most once per deferred cell, at the current row height, and is
      // followed by bind and adding the view to the container.
      if (!defCell.isInflated()) {
        defCell.setPendingHeight(height);
        defCell.create(context, container, defCell.getPendingHeight());
        defCell.bind(context);

        container.addView(defCell.getView());
        summary.getView().bringToFront();
      }

      int desiredVisibility = defCell.getVisibility();

      // The view's visibility is written only when it differs from what the cell asks for.
      if (defCell.getView().getVisibility() != desiredVisibility) {
        defCell.getView().setVisibility(desiredVisibility);
      }
    }

    return true;
  }

  /**
   * Removes views from the container passed in, not from the one stored on the row.
   */
  public void detach(ViewGroup container) {
    for (G cell : cells) {
      container.removeView(cell.getView());
    }

    if (summary != null) {
      container.removeView(summary.getView());
    }
  }

  /**
   * The new height reaches every cell and the summary, and layout returns it from then on.
   */
  public void setCellHeight(float newHeight, float leftMargin) {
    this.height = newHeight;

    for (G cell : cells) {
      cell.setHeight(height);
    }

    if (summary != null) {
      summary.setHeight(height);
    }
  }

  @Override
  public void bringRowToFront() {
    if (summary != null) {
      summary.bringToFront();
    }
  }

  public T getSummary() {
      return summary;
  }

  /**
   * Stores a copy of the list; null becomes an empty list, so editedPreferences is never null
   * after this call.
   */
  public void setEditedPreferences(List<Integer> newPreferences) {
    if (newPreferences != null) {
      editedPreferences = new ArrayList<>(newPreferences);
    } else {
      editedPreferences = new ArrayList<>();
    }
  }

  protected float getHeight() {
    return height;
  }
  
  /**
   * The array is stored as given, not copied; later refreshCells calls through setFocusState or
   * resetSelection use it.
   */
  public void setColumnConstraints(boolean[] mask) {
    this.unavailable = mask;
  }
}
