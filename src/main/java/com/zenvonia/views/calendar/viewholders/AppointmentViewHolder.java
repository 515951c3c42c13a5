/*
 * Fills one appointment row inside a day's list: a dot tinted with the appointment's colour, its
 * title and a time label. bindItem casts the item and hands off to bindAppointment.
 */
package com.zenvonia.views.calendar.viewholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;
import com.zenvonia.model.calendar.Appointment;
import com.zenvonia.model.calendar.ColoredAppointment;

import java.util.TimeZone;

import unnamed.AppointmentItem;
import unnamed.DateFormatUtils;
import unnamed.DelegateViewHolder;

public class AppointmentViewHolder extends DelegateViewHolder {

	@Bind(R.id.iv_ca_dot)
	protected ImageView mDot;
	@Bind(R.id.tv_ca_title)
	protected TextView  mTitle;
	@Bind(R.id.tv_ca_time)
	protected TextView  mTime;

	public AppointmentViewHolder(View view) {
		super(view);
	}

	/**
	 * Rows report themselves as not clickable.
	 */
	@Override public boolean isClickable() {
		return false;
	}

	@Override
	public void bindItem(Object item) {
		bindAppointment((AppointmentItem) item);
	}

	public void bindAppointment(AppointmentItem appointmentItem) {
		super.bindItem(appointmentItem);
		ColoredAppointment appointment = appointmentItem.getAppointment();

		mDot.setColorFilter(appointment.getColor());
		// A null or empty title shows a placeholder string wrapped in parentheses instead.
		if (TextUtils.isEmpty(appointment.getTitle())) {
			mTitle.setText(String.format("(%s)", itemView.getContext().getString(R.string.dashboard_draft_no_title)));
		} else {
			mTitle.setText(appointment.getTitle());
		}

		Appointment.Type type = appointment.getType();
		// All-day appointments show a fixed label. From-to appointments show their start time as
		// hour and minute in the default time zone. Any other type leaves mTime's text as it was.
		if (type instanceof Appointment.AllDay) {
			mTime.setText(R.string.all_day);
		} else if (type instanceof Appointment.FromTo) {
			mTime.setText(DateFormatUtils.formatDateFromContext(itemView.getContext(),
					TimeZone.getDefault(),
					type.getStartCalendar().getTimeInMillis(),
					DateFormatUtils.DatePattern.HOUR_AND_MINUTE_OF_DAY,
					false));
		}
	}
}
