/*
 * Builds the header corner and one OptionView per option, then feeds all participants' preferences
 * into an OptionItemPreferencesSummary so each column shows its best-availability flag and its
 * per-option summary. computeColumnWidths measures each column into the availability array and,
 * when the display is wider than the content, lays the columns out again with an even share of the
 * spare width. layoutHeader and getColumnWidths read that array, so computeColumnWidths must run
 * before them. The currentX passed to computeColumnWidths is kept as headerWidth and offsets the
 * corner and the columns afterwards.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Participant;
import com.zenvonia.models.enums.LevelsType;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.models.helper.OptionItemPreferencesSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Header corner plus one OptionView column per option. computeColumnWidths computes the column widths
 * (availability) that rows use for their cells.
 */
public class MatrixBody {

  private MatrixHeaderCorner header;
  private List<OptionView> columns = new ArrayList<>();
  private float[] availability;

  private float headerWidth;

  public MatrixBody(Context context,
                    ViewGroup container,
                    PollType pollType,
                    List<Option> options,
                    List<Participant> participants,
                    LevelsType levelType,
                    float headerHeight,
                    boolean interactive,
                    int scrollX) {

    //top header
    header = new MatrixHeaderCorner(context, container, headerHeight, scrollX);

    //create the single columns
    for (int i = 0; i < options.size(); i++)
      columns.add(new OptionView(context, container, options.get(i), pollType, interactive, scrollX));


    //bind the preferences

    List<List<Integer>> preferenceList = new ArrayList<>(participants.size());

    for (Participant p : participants) {
      // Each participant's list is added as is, including a null one.
      preferenceList.add(p.preferences);
    }

    // If-need-be is counted only for YESNOIFNEEDBE polls.
    updateSummary(preferenceList, options.size(), levelType == LevelsType.YESNOIFNEEDBE);
  }

  public float[] computeColumnWidths(int displayWidth, float tableX, float currentX) {
    // The incoming currentX is kept as headerWidth, then the variable is reused as the x of the
    // first column.
    headerWidth = currentX;

    currentX = tableX + header.getWidth() + headerWidth;

    // Rebuilt on every computeColumnWidths, so layoutHeader and getColumnWidths depend on it having run.
    availability = new float[columns.size()];

    float currentLayoutSize = 0;

    //layout the regular cells

    for (int i = 0; i < columns.size(); i++) {
      // A first pass with 0 as the second argument; each returned width becomes that column's
      // entry.
      availability[i] = columns.get(i).layoutCell(currentX + currentLayoutSize, 0);
      currentLayoutSize += availability[i];
    }

    //-- spreadout if availabe columns
    
    if (displayWidth > currentLayoutSize + header.getWidth() + headerWidth) {
      //-- available
      float availableWidth = displayWidth - (currentLayoutSize + header.getWidth() + headerWidth);
      // Spare width is shared evenly and rounded up by one after truncation, e.g. a display of
      // 1000 with content 600, header 150 and headerWidth 50 leaves 200, so 4 columns each get
      // (int)(50 + 1) = 51.
      int spreadout = (int) ((availableWidth / columns.size()) + 1);

      float skipWidth = 0;

      for (int i = 0; i < columns.size(); i++) {
        // Each column is laid out again with spreadout, and its returned width replaces the first
        // measurement.
        availability[i] = columns.get(i).layoutCell(currentX + skipWidth, spreadout);
        skipWidth += availability[i];
      }
    }

    return availability;
  }

  public void layoutHeader(float tableX, float totalViewWidth) {
    float currentX = tableX + header.getWidth() + headerWidth;

    header.setCornerX(headerWidth, 0);

    for (int i = 0; i < columns.size(); i++) {
      // A column is shown when any part of it lies between 0 and totalViewWidth; the rest are set
      // to GONE.
      if (currentX < totalViewWidth && currentX + availability[i] > 0) {
        //show the column
        OptionView column = columns.get(i);
        column.setVisibility(View.VISIBLE);
        column.setX(currentX);
      } else {
        columns.get(i).setVisibility(View.GONE);
      }

      currentX += availability[i];
    }
  }

  public float[] getColumnWidths() {
    return availability;
  }

  public float getTotalWidth() {
    // Sums the OptionView widths themselves rather than the availability array.
    float totalWidth = header.getWidth() + headerWidth;
    for (OptionView v : columns)
      totalWidth += v.getWidth();

    return totalWidth;
  }

  public void bringHeaderToFront() {
    for (OptionView column : columns)
      column.bringToFront();
    header.bringCornerToFront();
  }

  /**
   * Update the column state and preferences
   *
   * @param preferencesList
   */
  public void updateSummary(List<List<Integer>> preferencesList, int optionCount, boolean hasIfNeedBe) {
    //update the option views

    OptionItemPreferencesSummary itemPreferenceSummary = new OptionItemPreferencesSummary(preferencesList, optionCount, hasIfNeedBe);
    // This local array shadows the column-width field and holds one best-availability flag per
    // option.
    boolean[] availability = itemPreferenceSummary.calculateBestAvailability();

    for (int i = 0; i < columns.size(); i++) {
      OptionView column = columns.get(i);
      // The summary's arrays need at least one entry per column.
      column.bindPreferences(availability[i], itemPreferenceSummary.optionItemPreferences[i], hasIfNeedBe);
    }
  }
}
