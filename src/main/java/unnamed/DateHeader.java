/*
 * Base for date header cells: createContent takes a view that a subclass has already inflated,
 * stores its month, day and day-number labels for the subclass's bindContent, and returns the same
 * view. Subclasses must inflate before calling it, because the lookups run on the argument.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;

public abstract class DateHeader extends HeaderCell {


    protected TextView monthText;
    protected TextView dayText;
    protected TextView dayNumberText;

    public DateHeader(Context context, Option option, ViewGroup contentView, int index) {
        super(context, option, contentView, index);
    }

    @Override
    protected ViewGroup createContent(Context context, ViewGroup contentView) {
        monthText = (TextView) contentView.findViewById(R.id.tv_pm_month);
        dayText = (TextView) contentView.findViewById(R.id.tv_pm_day);
        dayNumberText = (TextView) contentView.findViewById(R.id.tv_pm_day_number);
        return contentView;
    }
}
