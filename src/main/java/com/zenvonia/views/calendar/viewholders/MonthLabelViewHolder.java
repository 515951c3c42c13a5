/*
 * Shows a month header row as plain, non-clickable text taken from a MonthLabel. bindItem casts
 * the item and calls bindMonth.
 */
package com.zenvonia.views.calendar.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;

import unnamed.DelegateViewHolder;
import unnamed.MonthLabel;

public class MonthLabelViewHolder extends DelegateViewHolder {

	@Bind(R.id.tv_ci_month_title)
	protected TextView mLabel;

	public MonthLabelViewHolder(View view) {
		super(view);
	}

	@Override public boolean isClickable() {
		return false;
	}

	@Override
	public void bindItem(Object item) {
		bindMonth((MonthLabel) item);
	}

	public void bindMonth(MonthLabel monthLabel) {
		// Passes the item to the base holder first, then shows its text.
		super.bindItem(monthLabel);
		mLabel.setText(monthLabel.getText());
	}
}
