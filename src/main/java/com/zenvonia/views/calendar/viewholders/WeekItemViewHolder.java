/*
 * Draws one week of a month grid as a row of CalendarCellView children, one per CalendarCell.
 * bindWeek shows the cells that fall inside the week's month, hides the rest, and routes clicks
 * and touches to the CellListener. bindPartial refreshes only the cells named in the payloads. The
 * month's last week gets a bottom margin of keylineHorizontal1, and every other week gets none.
 */
package com.zenvonia.views.calendar.viewholders;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.BindDimen;

import com.zenvonia.android.R;
import com.zenvonia.views.calendar.CalendarCellView;
import com.zenvonia.views.calendar.CalendarRowView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CalendarCell;
import unnamed.DelegateViewHolder;
import unnamed.WeekItem;

public class WeekItemViewHolder extends DelegateViewHolder {

	/**
	 * Receives taps and raw touch events from visible cells. The return value of onCellTouch
	 * decides whether the touch is consumed.
	 */
	public interface CellListener {
		void onCellClick(CalendarCellView view);

		boolean onCellTouch(CalendarCellView view, MotionEvent event);
	}

	@Bind(R.id.crv_cv_week)
	protected CalendarRowView mWeekView;
	@BindDimen(R.dimen.keyline_horizontal_1)
	protected float           keylineHorizontal1;

	/**
	 * May be null, in which case cells get no click or touch listeners.
	 */
	private CellListener listener;

	public WeekItemViewHolder(View view, CellListener listener) {
		super(view);
		this.listener = listener;
	}

	@Override
	public void bindItem(Object item) {
		bindWeek((WeekItem) item);
	}

	@Override public void bindPartial(Object item, List payloads) {
		bindWeekPartial((WeekItem) item, payloads);
	}

	public void bindWeek(WeekItem weekItem) {
		super.bindItem(weekItem);
		List<CalendarCell> cells = weekItem.getCells();

		for (int index = 0; index < cells.size(); index++) {
			final CalendarCell     cell     = cells.get(index);
			final CalendarCellView cellView = (CalendarCellView) mWeekView.getChildAt(index);

			// Cells dated before the month's first day or after its last day are hidden. A week
			// spanning two months therefore shows only this month's days.
			if (weekItem.getMonth().getFirstDay().isAfter(cell.getDate()) ||
					weekItem.getMonth().getLastDay().isBefore(cell.getDate())) {
				cellView.setVisibility(View.GONE);
			} else {
				if (cellView != null) {
					cellView.setVisibility(View.VISIBLE);
					cellView.setDescriptor(cell);
					// Listeners are replaced on every bind, and each one captures this position's
					// cell view.
					if (listener != null) {
						cellView.setOnClickListener(new View.OnClickListener() {
							@Override public void onClick(View v) { listener.onCellClick(cellView); }
						});

						cellView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// A cell with no descriptor passes the touch on by returning
								// false.
								if (cellView.getDescriptor() == null) {
									return false;
								}

								return listener.onCellTouch(cellView, event);
							}
						});
					}
				}
			}
		}

		// The week counts as last only if its index in the month's weeks list equals the week
		// count minus one. With 5 weeks, only index 4 is last, and a week missing from the list
		// gives -1.
		boolean isLast = weekItem.getMonth().getWeeks().indexOf(weekItem) == weekItem.getMonth().getWeekCount() - 1;

		// Both branches set the margin, so a recycled row drops a margin left over from a previous
		// month's last week.
		if (isLast) {
			((ViewGroup.MarginLayoutParams) mWeekView.getLayoutParams()).bottomMargin = (int) keylineHorizontal1;
		} else {
			((ViewGroup.MarginLayoutParams) mWeekView.getLayoutParams()).bottomMargin = 0;
		}
	}

	/**
	 * Only CalendarCell payloads are handled. Repeats are skipped through bound, so each changed
	 * cell runs updateViews once per call.
	 */
	public void bindWeekPartial(WeekItem weekItem, List payloads) {
		super.bindPartial(weekItem, payloads);
		List<CalendarCell> bound = new ArrayList<>(payloads.size());

		for (Object payload : payloads) {
			if (payload instanceof CalendarCell && !bound.contains(payload)) {
				CalendarCell     cell     = (CalendarCell) payload;
				// The cell is found by its position in the week's cells, so that order must match
				// the child order of mWeekView.
				CalendarCellView cellView = (CalendarCellView) mWeekView.getChildAt(weekItem.getCells().indexOf(cell));
				cellView.updateViews();
				bound.add(cell);
			}
		}

		bound.clear();
	}
}
