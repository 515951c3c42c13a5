/*
 * Row for adding a new participant: an AddParticipantCell summary with a name input, followed by
 * one ParticipationCell per option. Cells start INVISIBLE and become visible through refreshCells
 * or clearCells, and their selection baseline is 0. A summary tap, while MatrixView.tapConsumed is
 * set, opens a popup offering invite or add unless a column selection is active, in which case it
 * goes straight to adding by reporting -1 to the handler and showing the keyboard. selectionActive
 * is set by selectCell and cleared by resetCells, refreshCells and clearCells; resetCells and
 * clearCells also remove the summary's listener, and refreshCells puts it back.
 */
package unnamed;

import android.support.v7.widget.ListPopupWindow;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.zenvonia.activities.ParticipationMatrixActivity;
import com.zenvonia.android.R;
import com.zenvonia.model.events.InviteFromMatrixEvent;
import com.zenvonia.model.events.ParticipationChangedEvent;
import com.zenvonia.models.enums.LevelsType;

import java.util.ArrayList;
import java.util.List;

public class ParticipantRow extends AbstractRow<ParticipationCell, AddParticipantCell> {

  private boolean interactive = false;

  private MatrixView.RowHandler listener;

  private boolean selectionActive = false;

  public ParticipantRow(Context context,
                        ViewGroup container,
                        int position,
                        MatrixView.RowHandler listener,
                        LevelsType levelType,
                        boolean interactive,
                        int cells,
                        float height,
                        boolean selectable,
                        boolean[] unavailable,
                        float width) {

    super(context, container, position, height, new AddParticipantCell(width), interactive, null, selectable, unavailable);

    this.interactive = interactive;
    this.listener = listener;

    // Installs the summary listener from the start; refreshCells installs it again after
    // resetCells or clearCells remove it.
    setupPopup();

    //init default cell styles
    ParticipationCell.CellStyle noCellStyle = new ParticipationCell.CellStyle(ContextCompat.getColor(context, R.color.matrix_cell_background_no));

    ParticipationCell.CellStyle YesCellStyle = new ParticipationCell.CellStyle(ContextCompat.getColor(context, R.color.matrix_cell_background_yes),
                                                                                  R.drawable.icon_checkmark_checked);
    ParticipationCell.CellStyle yellowCellStyle = new ParticipationCell.CellStyle(ContextCompat.getColor(context, R.color.matrix_cell_background_ifneedbe),
                                                                                  R.drawable.icon_checkmark_ifneedbe_yellow);


    ParticipationCell.CellStyle[] stateStyles;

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
      ParticipationCell cell = new ParticipationCell(context, stateStyles, 0);
      
      // An empty mask makes every column clickable; a non-empty one needs at least one entry per
      // cell.
      if(unavailable.length > 0 && unavailable[i])
        cell.setClickListener(null);
      else
        cell.setClickListener(new CellClickListener(i, selectable));

      // Cells stay hidden until refreshCells or clearCells makes them visible.
      cell.setVisibility(View.INVISIBLE);

      this.cells.add(cell);
    }
  }

  @Override
  void resetCells() {
    // Leaves the summary without a listener and hides every cell, with selections back at 0.
    selectionActive = false;
    summary.resetMode();
    clearListener();

    for (ParticipationCell cell : cells) {
      cell.setClickListener(null);
      cell.setSelectedIndex(0);
      cell.resetMode();
      cell.setVisibility(View.INVISIBLE);
      cell.refreshState();
    }
  }

  @Override
  void refreshCells(boolean[] unavailable) {
    // Non-interactive rows keep their current state here.
    if (interactive) {
      selectionActive = false;
      summary.setEditMode();

      setupPopup();

      for (int i = 0; i < cells.size(); i++) {
        ParticipationCell cell = cells.get(i);
        
        // Masked columns become disabled without a listener; the rest get a fresh listener and
        // edit mode, and every cell is made visible at selection 0.
        if(unavailable.length > 0 && unavailable[i]) {
          cell.setClickListener(null);          
          cell.setDisabledMode();
        }
        else {
          cell.setClickListener(new CellClickListener(i, selectable));
          cell.setEditMode();
        }          

        cell.setSelectedIndex(0);
        cell.setVisibility(View.VISIBLE);
        cell.refreshState();
      }
    }
  }

  @Override
  void selectCell(int position, boolean[] unavailable) {
    // While this is true a summary tap skips the popup and starts adding directly.
    selectionActive = true;

    for (int i = 0; i < cells.size(); i++) {
      // The row is handed to configure as the listener only when selectable, and masked columns
      // are not configured.
      ParticipantRow listener = (selectable) ? this : null;

      if(unavailable.length == 0) {
        cells.get(i).configure(i == position, listener);
      }
      else {
        if(unavailable[i] == false) {
          cells.get(i).configure(i == position, listener);
        }
      }
    }
  }

  @Override
  void clearCells() {
    // Cells stay visible but disabled, and with the summary listener removed a summary tap does
    // nothing.
    selectionActive = false;
    summary.setDisabledMode();

    clearListener();

    for (ParticipationCell cell : cells) {
      cell.setClickListener(null);
      cell.setSelectedIndex(0);
      cell.setDisabledMode();
      cell.setVisibility(View.VISIBLE);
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
      if (MatrixView.tapConsumed)
        listener.onOptionSelected(position);
    }

  }

  /**
   * A new listener is built on each call, replacing any previous one on the summary.
   */
  private void setupPopup() {
    summary.setClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (MatrixView.tapConsumed) {
          if (!selectionActive) {
            final ListPopupWindow popup = new ListPopupWindow(context);
            popup.setAdapter(new PopupAdapter());
            popup.setAnchorView(summary.getView());
            // A negative offset of one row height shifts the popup up by that much relative to the
            // summary view.
            popup.setVerticalOffset((int) -getHeight());

            // 16 dp converted to pixels, e.g. density 2.0 gives 32.
            int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
            popup.setHorizontalOffset(padding);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The item id is the label's string resource, so the choice is matched by id
                // rather than by list position.
                switch ((int) id) {
                  case R.string.matrix_popup_add:

                    // -1 tells the handler the summary was chosen rather than an option column.
                    listener.onOptionSelected(-1);
                    summary.showKeyboard();

                    break;

                  case R.string.matrix_popup_invite:
                    ParticipationMatrixActivity.getEventBus().post(new InviteFromMatrixEvent());
                    break;
                }
                // The popup is dismissed after any item, including one the switch does not match.
                popup.dismiss();
              }
            });
            popup.show();
          } else {
            listener.onOptionSelected(-1);
            summary.showKeyboard();
          }
        }
      }
    });
  }

  public List<Integer> getPreferences() {
    List<Integer> result = new ArrayList<>();

    for (ParticipationCell cell : cells)
      result.add(cell.getSelectedIndex());

    return result;
  }

  /**
   * The name is whatever text the summary's input holds at the time of the call.
   */
  public String getName() {
    return summary.getInputText();
  }

  /**
   * Only shows the keyboard on the summary's input.
   */
  public void showNameError() {
    summary.showKeyboard();
  }

  /**
   * Two fixed items, invite then add; getItemId returns each label's string resource so the click
   * handler can tell them apart, and getView inflates a new view for every call.
   */
  class PopupAdapter extends BaseAdapter implements ListAdapter {

    private int[] labels = new int[]{R.string.matrix_popup_invite, R.string.matrix_popup_add};

    private PopupAdapter() {
    }

    @Override
    public int getCount() {
      // Matches the length of labels.
      return 2;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return labels[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_popup_matrix_add_invite, parent, false);

      TextView text = (TextView) view.findViewById(R.id.text);
      text.setText(context.getString(labels[position]));
      return view;
    }
  }

  public void resetSelection() {
    // Uses the mask stored on the row, which setColumnConstraints can replace.
    refreshCells(unavailable);
  }

  private void clearListener() {
    // Removing the listener stops both the popup and direct adding until setupPopup runs again.
    summary.setClickListener(null);
  }

  @Override
  public void onCellChanged(ParticipationCell sourceCell) {
    for (ParticipationCell targetCell : cells) {
      // Cells are compared with equals; every other cell is set back to 0 before the change event
      // is posted on the activity's event bus.
      if (!sourceCell.equals(targetCell)) {
        targetCell.setSelectedIndex(0);
        targetCell.refreshState();
      }
    }

    ParticipationMatrixActivity.getEventBus().post(new ParticipationChangedEvent(ParticipationChangedEvent.Type.CHANGE));
  }

}
