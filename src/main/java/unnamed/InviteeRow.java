/*
 * Row for one invitee: an InviteeCell summary followed by one ParticipationCell per option. Row
 * positions are offset by 2000, both at construction and in setPosition, which also passes the
 * offset index to the handler. Each cell's styles form a cycle through withNextIndex, tapping a
 * cell reports its option index to the handler when MatrixView.tapConsumed is set, and tapping the
 * summary asks the handler to cancel. Selections are cleared to null on reset, refresh and clear,
 * but set to 0 by selectCell; onCellChanged zeroes the other cells and posts a change event on the
 * activity's event bus.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.content.ContextCompat;

import com.zenvonia.activities.ParticipationMatrixActivity;
import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Invitee;
import com.zenvonia.model.events.ParticipationChangedEvent;
import com.zenvonia.models.enums.LevelsType;

import java.util.ArrayList;
import java.util.List;

public class InviteeRow extends AbstractRow<ParticipationCell, InviteeCell> {

  private boolean interactive = false;
  private Invitee invitee;
  private MatrixView.RowHandler listener;


  public InviteeRow(Context context,
                    ViewGroup container,
                    MatrixView.RowHandler listener,
                    LevelsType levelType,
                    Invitee invitee,
                    int position,
                    boolean interactive,
                    int cells,
                    float height,
                    float width,
                    boolean selectable,
                    boolean[] unavailable) {

    // Position 3 becomes 2003; setPosition applies the same offset.
    super(context, container, 2000 + position, height, new InviteeCell(invitee, width), interactive, null, selectable, unavailable);

    this.interactive = interactive;
    this.invitee = invitee;
    this.listener = listener;

    //init default cell styles
    ParticipationCell.CellStyle noCellStyle = new ParticipationCell.CellStyle(ContextCompat.getColor(context, R.color.matrix_cell_background_no));

    ParticipationCell.CellStyle YesCellStyle = new ParticipationCell.CellStyle(ContextCompat.getColor(context, R.color.matrix_cell_background_yes),
        R.drawable.icon_checkmark_checked);
    ParticipationCell.CellStyle yellowCellStyle = new ParticipationCell.CellStyle(ContextCompat.getColor(context, R.color.matrix_cell_background_ifneedbe),
        R.drawable.icon_checkmark_ifneedbe_yellow);


    ParticipationCell.CellStyle[] stateStyles;

    // Index 0 is always the no style. For YESNO the cycle is 0 to 1 and back; otherwise no (0)
    // goes to 2 (yes), yes goes to 1 (if-need-be) and if-need-be back to 0.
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

    for (int i = 0; i < cells; i++) {
      ParticipationCell cell = new ParticipationCell(context, stateStyles, null);

      // An empty mask makes every column clickable; a non-empty one needs at least one entry per
      // cell, and masked columns get no click listener.
      if(unavailable.length > 0 && unavailable[i])
        cell.setClickListener(null);
      else
        cell.setClickListener(new CellClickListener(i, selectable));

      this.cells.add(cell);
    }

    // Unlike the cell listeners, this one calls the handler without checking
    // MatrixView.tapConsumed.
    summary.setClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InviteeRow.this.listener.onCancelClicked();
      }
    });

  }

  @Override
  void resetCells() {
    summary.resetMode();

    for (ParticipationCell cell : cells) {
      cell.setClickListener(null);
      cell.setSelectedIndex(null);
      cell.resetMode();
      cell.refreshState();
    }
  }

  @Override
  void refreshCells(boolean[] unavailable) {
    // Non-interactive rows keep their current state here.
    if (interactive) {
      summary.setEditMode();

      for (int i = 0; i < cells.size(); i++) {
        ParticipationCell cell = cells.get(i);
        
        // Masked columns become disabled without a listener; the rest get a fresh listener and
        // edit mode, and all selections are cleared.
        if(unavailable.length > 0 && unavailable[i]) {
          cell.setClickListener(null);        
          cell.setDisabledMode();
        }
        else {
          cell.setClickListener(new CellClickListener(i, selectable));
          cell.setEditMode();
        }  
        
        cell.setSelectedIndex(null);
        cell.refreshState();
      }
    }
  }

  @Override
  void selectCell(int position, boolean[] unavailable) {
    for (int i = 0; i < cells.size(); i++) {
      ParticipationCell cell = cells.get(i);
      // Every cell, masked or not, gets selection 0 before configuring.
      cell.setSelectedIndex(0);
      cell.refreshState();

      // The row is handed to configure as the listener only when selectable, otherwise null.
      InviteeRow listener = (selectable) ? this : null;

      if(unavailable.length == 0) {
        cell.configure(i == position, listener);
      }
      else {
        // Masked columns are left unconfigured, so only available columns can become the chosen
        // one.
        if(unavailable[i] == false) {
          cell.configure(i == position, listener);
        }
      }
    }
  }

  @Override
  void clearCells() {
    // Listeners are removed and selections cleared, leaving every cell disabled.
    summary.setDisabledMode();

    for (ParticipationCell cell : cells) {
      cell.setClickListener(null);
      cell.setSelectedIndex(null);
      cell.setDisabledMode();
      cell.refreshState();
    }
  }


  @Override
  public void createViews(Context context, ViewGroup container) {
    // The summary is created and added before the cells, all at the row's current height.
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
    // singleCellWidth needs at least one entry per cell.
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
      // Taps are forwarded only while MatrixView.tapConsumed is true; otherwise they are ignored.
      if (MatrixView.tapConsumed)
        listener.onOptionSelected(position);
    }

  }

  /**
   * One entry per cell in column order; entries are null for cells whose selection was cleared.
   */
  public List<Integer> getPreferences() {
    List<Integer> result = new ArrayList<>();

    for (ParticipationCell cell : cells)
      result.add(cell.getSelectedIndex());

    return result;
  }

  /**
   * Clears selections only; listeners and modes are left as they were.
   */
  public void undoChanges() {
    for (ParticipationCell cell : cells) {
      cell.setSelectedIndex(null);
      cell.refreshState();
    }
  }

  public Invitee getInvitee() {
    return invitee;
  }

  @Override
  public void setPosition(int position) {
    super.setPosition(2000 + position);
    // The handler learns the same 2000-offset index that the row stores.
    listener.setRowIndex(2000 + position);
  }

  @Override
  public void onCellChanged(ParticipationCell sourceCell) {
    for (ParticipationCell targetCell : cells) {
      // Cells are compared with equals, and every other cell is set back to 0 before the change
      // event is posted.
      if (!sourceCell.equals(targetCell)) {
        targetCell.setSelectedIndex(0);
        targetCell.refreshState();
      }
    }

    ParticipationMatrixActivity.getEventBus().post(new ParticipationChangedEvent(ParticipationChangedEvent.Type.CHANGE));
  }

}
