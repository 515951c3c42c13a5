package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvonia.android.chips.ChipsView;

import java.util.ArrayList;
import java.util.List;

public class ChipsLayout extends LinearLayout {

    private List<LinearLayout> rows = new ArrayList<>();
    private float scale = getResources().getDisplayMetrics().density;
    private int rowPaddingPx;

    public ChipsLayout(Context context, int rowPaddingDp) {
        super(context);
        // The value is used directly as each row's bottom padding.
        rowPaddingPx = rowPaddingDp;
        initLayout();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
    }

    /**
     * This iterates through the chips and measures their width. It fills the rows and calculates how much more
     * chips can fit in the parent width.
     *
     * @param children The chips to layout
     * @return how it fits in the parent, or null if the parent has no width yet.
     * @see LayoutResult
     */
    public LayoutResult layoutChips(List<ChipsView.a> children) {
        // clear all the rows
        clearRows();

        // Before the first layout pass the width is 0. The null result tells the caller to lay out
        // again later.
        final int availableWidth = getWidth();
        LayoutResult layoutResult;

        if (availableWidth == 0) {
            layoutResult = null;
        } else {

            // One row always exists, even for an empty list. An empty list yields a result of 0
            // rows, 0 width and 0 chips.
            LinearLayout currentRow = createRow();

            int rowCount = 0;
            int chipsInRow = 0;
            int currentRowWidth = 0;

            for (ChipsView.a child : children) {

                final View chipView = child.a();
                // UNSPECIFIED lets each chip report its natural width.
                chipView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                 View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // A chip that would push the row past the available width starts a new row.
                if (chipView.getMeasuredWidth() + currentRowWidth > availableWidth) {
                    // new row
                    rowCount++;
                    currentRow = createRow();
                    chipsInRow = 0;
                    currentRowWidth = 0;
                }
                currentRowWidth += chipView.getMeasuredWidth();
                chipsInRow++;
                currentRow.addView(chipView);

            }

            // If less than 10% of the width is left on the last row, that row counts as full. For
            // example, width 1000 with 950 used leaves 50, which is under 100, so rowCount grows
            // and the last row reports zero width and zero chips.
            if (availableWidth - currentRowWidth < availableWidth * 0.1f) {
                // new row
                rowCount++;
                chipsInRow = 0;
                currentRowWidth = 0;
            }

            layoutResult = new LayoutResult(rowCount, currentRowWidth, chipsInRow);
        }

        return layoutResult;
    }

    private LinearLayout createRow() {
        final LinearLayout currentRow = new LinearLayout(getContext());
        currentRow.setPadding(0, 0, 0, rowPaddingPx);
        currentRow.setOrientation(HORIZONTAL);
        addView(currentRow);
        rows.add(currentRow);
        return currentRow;
    }

    /**
     * Chips are detached from their rows first so each chip view has no parent and can be added to
     * a new row.
     */
    private void clearRows() {
        for (LinearLayout row : rows) {
            row.removeAllViews();
        }
        rows.clear();
        removeAllViews();
    }

    /**
     * Contains the result of the layout: the number of full rows and the width and chip count of the last row.
     */
    public static class LayoutResult {
        /**
         * This counts rows filled before the last one.
         */
        public int rowCount;
        public int usedWidth;
        public int chipCount = 0;

        public LayoutResult(int rowCount, int usedWidth, int chipCount) {
            this.rowCount = rowCount;
            this.usedWidth = usedWidth;
            this.chipCount = chipCount;
        }
    }
}
