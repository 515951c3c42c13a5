/*
 * Binds the closed-poll row's list, message text, calendar button with its label, and share button
 * by resource id. All five lookups are required. The share button also gets ButterKnife's
 * debouncing click listener, which calls the holder's onShareResultsClick. unbind nulls the five
 * fields but leaves that click listener on the view.
 */
package com.zenvonia.adapters.options.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class ClosePollPapaViewHolder$$ViewBinder<T extends ClosePollPapaViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.rv_cp, "field 'mRecyclerView'");
		target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.rv_cp, "field 'mRecyclerView'");
		view = finder.findRequiredView(source, R.id.tv_cp_picked_options_msg, "field 'mPickedOptionMsg'");
		target.mPickedOptionMsg = (TextView) finder.castView(view, R.id.tv_cp_picked_options_msg, "field 'mPickedOptionMsg'");
		view = finder.findRequiredView(source, R.id.rl_cp_add_calendar, "field 'mAddToCalendar'");
		target.mAddToCalendar = view;
		view = finder.findRequiredView(source, R.id.tv_cp_add_calendar_text, "field 'mAddCalendarText'");
		target.mAddCalendarText = (TextView) finder.castView(view, R.id.tv_cp_add_calendar_text, "field 'mAddCalendarText'");
		// The description names both the field and the method because this one view serves both
		// bindings.
		view = finder.findRequiredView(source, R.id.rl_cp_share_results, "field 'mShareResults' and method 'onShareResultsClick'");
		target.mShareResults = view;
		// DebouncingOnClickListener ignores further clicks until the next frame, so a rapid double
		// tap shares results only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View clicked) {
				target.onShareResultsClick();
			}
		});
	}

	@Override public void unbind(T target) {
		target.mRecyclerView = null;
		target.mPickedOptionMsg = null;
		target.mAddToCalendar = null;
		target.mAddCalendarText = null;
		target.mShareResults = null;
	}
}
