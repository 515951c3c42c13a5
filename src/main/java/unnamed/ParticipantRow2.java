/*
 * Builds one matrix row: a summary cell plus one tap-cycling preference cell per option, in option
 * order. The constructor picks the cell styles from the poll's levels, wires the click listeners
 * and fills the cells. The base class then moves the row between modes through resetCells,
 * refreshCells, selectCell and clearCells. getPreferences, commitChanges and undoChanges move
 * values between the cells, the saved list and the participant. Taps go out through the
 * RowHandler, and cell changes are posted on the activity's event bus.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonia.activities.ParticipationMatrixActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.model.events.ParticipationChangedEvent;
import com.zenvonia.models.enums.LevelsType;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of a participant who has answered (or of the current user, with a null participant): a
 * ParticipantCell summary followed by one ParticipationCell per option. The cells show the edited
 * preferences; the originals are kept for undo. In a collapsed (closed) poll only the final
 * options' cells stay editable.
 */
public class ParticipantRow2 extends AbstractRow<ParticipationCell, ParticipantCell> {

  /**
   * When false, refreshCells leaves the cells untouched, so the row never enters edit mode.
   */
  private boolean interactive = false;
  /**
   * Receives option taps and the remove request, and has its row index kept in step by
   * setPosition.
   */
  private MatrixView.RowHandler listener;

  public ParticipantRow2(Context context,
                         ViewGroup container,
                         int position,
                         MatrixView.RowHandler listener,
                         LevelsType levelType,
                         List<Option> options,
                         Participant participant,
                         boolean interactive,
                         float height,
                         float width,
                         boolean selectable,
                         boolean[] unavailable,
                         boolean collapsed) {

    super(context, container, position, height, new ParticipantCell(participant, width), interactive, participant, selectable, unavailable);

    this.interactive = interactive;
    this.listener = listener;

    //init default cell styles
    ParticipationCell.CellStyle noCellStyle = new ParticipationCell.CellStyle(ContextCompat.getColor(context, R.color.matrix_cell_background_no));

    ParticipationCell.CellStyle YesCellStyle = new ParticipationCell.CellStyle(ContextCompat.getColor(context, R.color.matrix_cell_background_yes),
        R.drawable.icon_checkmark_checked);
    ParticipationCell.CellStyle yellowCellStyle = new ParticipationCell.CellStyle(ContextCompat.getColor(context, R.color.matrix_cell_background_ifneedbe),
        R.drawable.icon_checkmark_ifneedbe_yellow);

    ParticipationCell.CellStyle[] stateStyles;

    // A style's position in the array is the value a cell holds, and withNextIndex names the style
    // that follows it: yes/no toggles 0 and 1, while three levels cycle no(0), yes(2),
    // if-need-be(1), then back to no.
    if (levelType == LevelsType.YESNO) {
      stateStyles = new ParticipationCell.CellStyle[]{
          noCellStyle.withNextIndex(1),
          YesCellStyle.withNextIndex(0),
      };
    } else {
      stateStyles = new ParticipationCell.CellStyle[]{
          noCellStyle.withNextIndex(2),
          yellowCellStyle.withNextIndex(0),
          YesCellStyle.withNextIndex(1),
      };
    }

    for (int i = 0; i < options.size(); i++) {
      // The last argument lets the cell be edited: every cell of an open poll, but only the final
      // options once the poll is collapsed.
      ParticipationCell cell = new ParticipationCell(context, stateStyles, null, !collapsed || options.get(i).isFinal);

      // An empty unavailable array blocks nothing; otherwise it needs one entry per option, and a
      // blocked cell gets no listener.
      if (unavailable.length > 0 && unavailable[i])
        cell.setClickListener(null);
      else
        cell.setClickListener(new CellClickListener(i, selectable));

      this.cells.add(cell);
    }

    showPreferences();

    // The remove icon of the summary, shown in edit mode, removes the participant.
    summary.setClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ParticipantRow2.this.listener.onCancelClicked();
      }
    });
  }

  @Override
  void resetCells() {
    summary.resetMode();

    for (ParticipationCell cell : cells) {
      cell.setClickListener(null);
      cell.resetMode();
      cell.refreshState();
    }
  }

  @Override
  void refreshCells(boolean[] unavailable) {
    if (interactive) {
      for (int i = 0; i < cells.size(); i++) {
        ParticipationCell cell = cells.get(i);

        // This is rechecked on every refresh, so a cell whose option became unavailable loses its
        // listener, and a freed cell gets a fresh listener and edit mode.
        if (unavailable.length > 0 && unavailable[i]) {
          cell.setClickListener(null);
          cell.setDisabledMode();
        } else {
          cell.setClickListener(new CellClickListener(i, selectable));
          cell.setEditMode();
        }

        cell.refreshState();
      }
    }
  }

  @Override
  void selectCell(int position, boolean[] unavailable) {
    // Unanswered cells start at 0, so the first tap cycles them like an answered "no".
    for (int i = 0; i < cells.size(); i++) {
      ParticipationCell cell = cells.get(i);
      if (cell.getSelectedIndex() == null) {
        cell.setSelectedIndex(0);
        cell.refreshState();
      }

      // Only a selectable row registers itself, so that its onCellChanged runs; unavailable cells
      // are skipped and keep their current mode.
      ParticipantRow2 listener = (selectable) ? this : null;

      if (unavailable.length == 0 || !unavailable[i]) {
        cell.configure(i == position, listener);
      }
    }
  }

  @Override
  void clearCells() {
    for (ParticipationCell cell : cells) {
      cell.setClickListener(null);
      cell.setDisabledMode();
      cell.refreshState();
    }
  }

  @Override
  public void createViews(Context context, ViewGroup container) {
    super.createSummary(context, container, getHeight());

    for (ParticipationCell cell : cells) {
      cell.create(context, container, getHeight());
    }
  }

  @Override
  public void bind(Context context) {
    super.bindSummary(context);

    for (ParticipationCell cell : cells) {
      cell.bind(context);
    }
  }

  @Override
  public void setColumnWidths(float[] singleCellWidth) {
    // The array is indexed by option and needs at least one width per cell.
    for (int i = 0; i < cells.size(); i++) {
      cells.get(i).setWidth(singleCellWidth[i]);
    }
  }

  public class CellClickListener implements View.OnClickListener {

    protected int position;
    protected boolean selectable;

    public CellClickListener(int position, boolean selectable) {
      this.position = position;
      this.selectable = selectable;
    }

    @Override
    public void onClick(View view) {
      // The position reaches the row handler only while MatrixView.tapConsumed is true; otherwise
      // the tap is ignored.
      if (MatrixView.tapConsumed)
        listener.onOptionSelected(position);
    }

  }

  /**
   * The cells' current state, one entry per option; null for cells never answered.
   */
  public List<Integer> getPreferences() {
    List<Integer> result = new ArrayList<>();

    for (ParticipationCell cell : cells)
      result.add(cell.getSelectedIndex());

    return result;
  }

  public void setPreferences(List<Integer> newPreferences) {
    // Only the edited values change, so undoChanges can still return to the originals.
    setEditedPreferences(newPreferences);
    showPreferences();
  }

  public void setOriginalPreferences(List<Integer> originalPreferences) {
    // Sets the undo baseline without redrawing the cells.
    this.preferences = originalPreferences;
  }

  /**
   * The cells' state becomes the saved state.
   */
  public void commitChanges() {
    // The values are read from the cells so that taps since the last redraw are kept, and the
    // participant then gets this same list.
    preferences = getPreferences();
    setEditedPreferences(preferences);
    if (participant != null) {
      participant.preferences = preferences;
    }
  }

  public void undoChanges() {
    // Also writes the originals back into the participant, replacing any cell values that
    // getParticipant copied in, before redrawing.
    setEditedPreferences(preferences);
    if (participant != null) {
      participant.preferences = preferences;
    }
    showPreferences();
  }

  /**
   * The participant carries the cells' current preferences, so it can be saved as shown.
   */
  public Participant getParticipant() {
    // The current user's row has no participant, so nothing is copied and null is returned.
    if (participant != null) {
      participant.preferences = getPreferences();
    }
    return participant;
  }

  public void setParticipant(Participant participant) {
    this.participant = participant;
  }

  public void setZoomOffset(float offset) {
    summary.setOffset(offset);
  }

  @Override
  public void setPosition(int position) {
    super.setPosition(position);
    // Keeps the handler's row index equal to the row's position, so its callbacks refer to the
    // right row.
    listener.setRowIndex(position);
  }

  private void showPreferences() {
    for (int i = 0; i < cells.size(); i++) {
      ParticipationCell cell = cells.get(i);
      // Entries beyond the edited list, or all of them when the list is null, show as unanswered:
      // with 2 values for 4 options, cells 2 and 3 get null.
      cell.setSelectedIndex(editedPreferences != null && i < editedPreferences.size() ? editedPreferences.get(i) : null);
      cell.refreshState();
    }
  }

  @Override
  public void onCellChanged(ParticipationCell sourceCell) {
    for (ParticipationCell targetCell : cells) {
      // Every other cell is set to 0, leaving the changed cell as the only possible non-zero one,
      // so each row keeps a single choice.
      if (!sourceCell.equals(targetCell)) {
        targetCell.setSelectedIndex(0);
        targetCell.refreshState();
      }
    }

    ParticipationMatrixActivity.getEventBus().post(new ParticipationChangedEvent(ParticipationChangedEvent.Type.CHANGE));
  }

}
