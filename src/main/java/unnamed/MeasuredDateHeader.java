/*
 * Date header for all-day options that have text. It inflates and binds the same way as the other
 * date headers. When no width is given, it sizes both the wrapper and the content view to fit the
 * timeslot label, limited between cellWidth and maxCellWidth.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;

public class MeasuredDateHeader extends DateHeader {
    private TextView timeslotText;

    public MeasuredDateHeader(Context context, Option option, ViewGroup parent, int index) {
        super(context, option, parent, index);
    }

    @Override
    protected ViewGroup createContent(Context context, ViewGroup parent) {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.matrix_header_date, parent, false);
        timeslotText = (TextView) contentView.findViewById(R.id.tv_pm_timeslot);
        return super.createContent(context, contentView);
    }

    @Override
    protected void bindContent(Context context, ViewGroup parent) {
        OptionDateLabels.bindTextLabelsCompact(context, monthText, dayNumberText, dayText, timeslotText, option, true);
    }

    @Override
    public void adjustWidth(float initialWidth) {
        // Runs only when the caller passes width 0; otherwise the width already set stays. Example
        // with cellWidth 100 and maxCellWidth 300: a text width of 80 gives 100, 180.6 gives 180,
        // and 350 gives 300. The wrapper and the content view always get the same value.
        if (initialWidth == 0) {
            float textSize = timeslotText.getPaint().measureText(timeslotText.getText().toString()) + timeslotText.getPaddingLeft() + timeslotText.getPaddingRight();
            if (textSize < cellWidth) {
                getWrapper().getLayoutParams().width = cellWidth;
                getContentView().getLayoutParams().width = cellWidth;
            } else if (textSize < maxCellWidth) {
                getWrapper().getLayoutParams().width = (int) textSize;
                getContentView().getLayoutParams().width = (int) textSize;
            } else {
                getWrapper().getLayoutParams().width = maxCellWidth;
                getContentView().getLayoutParams().width = maxCellWidth;
            }
        }
    }
}
