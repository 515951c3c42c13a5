/*
 * Wraps one matrix column header. The constructor picks a HeaderCell subclass from the poll type
 * and the option type, and can dim final options. The layout, visibility, ordering and count
 * methods then forward to that cell or its wrapper view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvonia.api.v2.model.Option;
import com.zenvonia.models.enums.PollType;
import com.zenvonia.models.helper.OptionItemPreferences;

public class OptionView extends BaseTask {

    private HeaderCell cell;

    public OptionView(Context context, ViewGroup parent, Option option, PollType pollType, boolean calculateDimmed, int pos) {
        super.run();

        createCell(context, parent, option, pollType, calculateDimmed, pos);
    }

    private void createCell(Context context, ViewGroup parent, Option option, PollType pollType, boolean calculateDimmed, int index) {
        // For date polls: MULTI_DAY uses DateMatrixCell, TIME uses TimeslotMatrixCell, FROM_TO
        // uses RangeDateHeader, and ALL_DAY and any other type fall to the date headers below. Any
        // non-date poll uses TextMatrixCell.
        if (pollType == PollType.DATE) {
            switch (option.optionType) {
                case MULTI_DAY:
                    cell = new DateMatrixCell(context, option, parent, index);
                    break;
                case TIME:
                    cell = new TimeslotMatrixCell(context, option, parent, index);
                    break;
                case FROM_TO:
                    cell = new RangeDateHeader(context, option, parent, index);
                    break;
                case ALL_DAY:
                    // Blank text picks AllDayHeader, whose adjustWidth does nothing; otherwise
                    // MeasuredDateHeader, which can size itself to its timeslot label.
                    if (StringUtils.isBlank(option.text)) {
                        cell = new AllDayHeader(context, option, parent, index);
                    } else {
                        cell = new MeasuredDateHeader(context, option, parent, index);
                    }
                    break;
                default:
                    cell = new AllDayHeader(context, option, parent, index);
            }
        } else {
            cell = new TextMatrixCell(context, option, parent, index);
        }

        if (calculateDimmed) {
            cell.setDimmed(option.isFinal);
        }
    }

    public float layoutCell(float offsetX, float width) {
        // Measured with UNSPECIFIED in both directions before the width is set. adjustWidth runs
        // after setWidth, so a width of 0 lets MeasuredDateHeader choose its own, and the returned
        // width then differs from the argument.
        cell.getWrapper().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        cell.getWrapper().setX(offsetX);
        cell.setWidth(width);
        cell.adjustWidth(width);

        return cell.getCurrentWidth();
    }

    public void setVisibility(int visibility) {
        cell.getWrapper().setVisibility(visibility);
    }

    public float getWidth() {
        return cell.getCurrentWidth();
    }

    public void bringToFront() {
        cell.getWrapper().bringToFront();
    }

    public void setX(float offset) {
        cell.getWrapper().setX(offset);
    }

    public void bindPreferences(boolean showAllItem, OptionItemPreferences model, boolean featureEnabled) {
        cell.updateCounts(showAllItem, model, featureEnabled);
    }
}
