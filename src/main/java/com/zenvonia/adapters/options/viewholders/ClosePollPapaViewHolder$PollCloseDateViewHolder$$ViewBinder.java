/*
 * Binds the four TextViews of a date tile: month, day number, weekday and time slot.
 * PollCloseDateViewHolder calls ButterKnife.bind in its constructor, and ButterKnife finds this
 * class by its $$ViewBinder name. Each view is required and cast to TextView, and unbind nulls all
 * four.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ClosePollPapaViewHolder$PollCloseDateViewHolder$$ViewBinder<T extends ClosePollPapaViewHolder.PollCloseDateViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_pe_cl_month, "field 'month'");
		target.month = (TextView) finder.castView(view, R.id.tv_pe_cl_month, "field 'month'");
		view = finder.findRequiredView(source, R.id.tv_pe_cl_day_number, "field 'dayNumber'");
		target.dayNumber = (TextView) finder.castView(view, R.id.tv_pe_cl_day_number, "field 'dayNumber'");
		view = finder.findRequiredView(source, R.id.tv_pe_cl_day, "field 'day'");
		target.day = (TextView) finder.castView(view, R.id.tv_pe_cl_day, "field 'day'");
		view = finder.findRequiredView(source, R.id.tv_pe_cl_timeslot, "field 'timeSlot'");
		target.timeSlot = (TextView) finder.castView(view, R.id.tv_pe_cl_timeslot, "field 'timeSlot'");
	}

	@Override public void unbind(T target) {
		target.month = null;
		target.dayNumber = null;
		target.day = null;
		target.timeSlot = null;
	}
}
