/*
 * Row that draws a white, bordered grid background across the full container width. Binding,
 * column widths and focus state do nothing here; layout only moves the grid to the row's y and
 * reports gridHeight as the row height. The grid's view is created in createViews and must exist
 * before layout, bringRowToFront or setGridVisible run.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.support.v4.content.ContextCompat;

import com.zenvonia.android.R;
import com.zenvonia.views.timeslots.BorderedRelativeLayout;

public class GridBackgroundRow extends BaseRow {

  protected BorderedRelativeLayout grid;
  private float gridHeight;
  private boolean lastColumnBordered;


  /**
   * BaseRow stores null for both context and container; createViews works only with its own
   * arguments.
   */
  protected GridBackgroundRow() {
    super(null, null);
  }

  @Override
  public void createViews(Context context, ViewGroup container) {
    // Of the four border flags only the last one varies, taken from lastColumnBordered.
    grid = new BorderedRelativeLayout(context,
        new boolean[]{false, false, false, lastColumnBordered},
        context.getResources().getDimension(R.dimen.matrix_grid_stroke_width),
        ContextCompat.getColor(context, R.color.matrix_grid),
        context.getResources().getDimension(R.dimen.matrix_text_name_left_margin));

    container.addView(grid);
    // The height is truncated to whole pixels, e.g. a gridHeight of 47.8 gives a layout height of
    // 47.
    grid.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) gridHeight));
    grid.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
  }

  @Override
  public void bind(Context context) {

  }

  @Override
  public void setColumnWidths(float[] singleCellWidth) {

  }

  @Override
  public float layout(float[] availability, float tableX, float currentX, float availableX, float startY, float totalViewportHeight, float totalWidth) {
    grid.setY(startY);
    // x is always 0, so the grid ignores tableX and any horizontal offset.
    grid.setX(0);

    return gridHeight;
  }

  @Override
  public void setFocusState(MatrixView.MatrixMode matrixMode, Boolean isAdding, Integer position) {

  }

  @Override
  public void bringRowToFront() {
    grid.bringToFront();
  }

  public BorderedRelativeLayout getGrid() {
    return grid;
  }

  public void setGridVisible(boolean isVisible) {
    if (isVisible) {
      getGrid().setVisibility(View.VISIBLE);
    } else {
      // GONE rather than INVISIBLE, so the hidden grid takes up no layout space.
      getGrid().setVisibility(View.GONE);
    }
  }
}
