/*
 * A column header for a date option with a timeslot. It inflates the same date header layout as
 * DateMatrixCell, but fills the labels with OptionDateLabels' compact date form instead of the
 * range form. adjustWidth does nothing, so this header keeps the width set by HeaderCell.setWidth
 * or its layout.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;

public class TimeslotMatrixCell extends DateHeader  {


    private TextView timeslotView;

    public TimeslotMatrixCell(Context context, Option option, ViewGroup containerView, int cellHeight) {
        super(context, option, containerView, cellHeight);
    }

    @Override
    protected ViewGroup createContent(Context context, ViewGroup parent) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.matrix_header_date, parent, false);
        // timeslotView has no field initializer, so this value, set during the HeaderCell
        // constructor, is kept for bindContent.
        timeslotView = (TextView) viewGroup.findViewById(R.id.tv_pm_timeslot);
        return super.createContent(context, viewGroup);
    }

    @Override
    protected void bindContent(Context context, ViewGroup viewGroup) {
        OptionDateLabels.bindDateLabelsCompact(context, monthText, dayNumberText, dayText, timeslotView, option, true);
    }

    @Override
    public void adjustWidth(float visibleWidth) {
    }

}
