/*
 * A column header for a date-range option that adds a timeslot line to the month, day-number and
 * day labels of DateHeader. createContent inflates the date header layout, keeps its timeslot view
 * and lets DateHeader finish building the content from that layout. bindContent fills all four
 * labels through OptionDateLabels in compact range form. adjustWidth sizes the header to its
 * widest label, within the matrix's minimum and maximum cell widths.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;

/**
 * Header for a date-range option. monthText, dayNumberText and dayText come from DateHeader.
 */
public class DateMatrixCell extends DateHeader  {

    private TextView timeslotView;

    public DateMatrixCell(Context context, Option option, ViewGroup containerView, int cellHeight) {
        super(context, option, containerView, cellHeight);
    }

    @Override
    protected ViewGroup createContent(Context context, ViewGroup parent) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.matrix_header_date, parent, false);
        // timeslotView has no field initializer. The value set here, during the HeaderCell
        // constructor, therefore survives and is still present when bindContent reads it right
        // afterwards.
        timeslotView = (TextView) viewGroup.findViewById(R.id.tv_pm_timeslot);
        return super.createContent(context, viewGroup);
    }

    @Override
    protected void bindContent(Context context, ViewGroup viewGroup) {
        OptionDateLabels.bindRangeLabelsCompact(context, monthText, dayNumberText, dayText, timeslotView, option, true);
    }

    @Override
    public void adjustWidth(float visibleWidth) {
        // Sizing runs only when visibleWidth is zero. Any other value leaves both widths as they
        // are.
        if (visibleWidth == 0) {
            // The month is measured in upper case, so the width also fits an upper-cased display
            // of that text.
            final float monthTextWidth = monthText.getPaint().measureText(monthText.getText().toString().toUpperCase()) + monthText.getPaddingLeft() + monthText.getPaddingRight();
            final float dayNumberTextWidth = dayNumberText.getPaint().measureText(dayNumberText.getText().toString()) + dayNumberText.getPaddingLeft() + dayNumberText.getPaddingRight();
            final float dayTextWidth = dayText.getPaint().measureText(dayText.getText().toString()) + dayText.getPaddingLeft() + dayText.getPaddingRight();
            final float timeslotWidth = timeslotView.getPaint().measureText(timeslotView.getText().toString()) + timeslotView.getPaddingLeft() + timeslotView.getPaddingRight();
            // Each label's width is its text width plus its left and right padding, and the widest
            // of the four wins. The outer max with 0 keeps the result from being negative.
            final float desiredWidth = Math.max(0, Math.max(monthTextWidth, Math.max(dayNumberTextWidth, Math.max(dayTextWidth, timeslotWidth))));
            // The result is clamped between cellWidth and maxCellWidth. With 100 and 200 as those
            // limits, a widest label of 80 gives 100, 150.7 gives 150 after the int cast, and 230
            // gives 200. The wrapper and the content always get the same width.
            if (desiredWidth < cellWidth) {
                getWrapper().getLayoutParams().width = cellWidth;
                getContentView().getLayoutParams().width = cellWidth;
            } else if (desiredWidth < maxCellWidth) {
                getWrapper().getLayoutParams().width = (int) desiredWidth;
                getContentView().getLayoutParams().width = (int) desiredWidth;
            } else {
                getWrapper().getLayoutParams().width = maxCellWidth;
                getContentView().getLayoutParams().width = maxCellWidth;
            }
        }
    }

}
