/*
 * Header cell for all-day date options: createContent inflates the date header layout, keeps its
 * timeslot label and passes the view to DateHeader, which finds the month, day and day-number
 * labels. bindContent fills all four labels in compact form, and adjustWidth leaves the width
 * unchanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;

public class AllDayHeader extends DateHeader {

	private TextView timeslotText;

	public AllDayHeader(Context context, Option option, ViewGroup parent, int index) {
		super(context, option, parent, index);
	}

	@Override
	protected ViewGroup createContent(Context context, ViewGroup parent) {
		// The layout is inflated without attaching it, because DateHeader looks up its labels in
		// this view, not in parent.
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
		// do nothing.
	}
}
