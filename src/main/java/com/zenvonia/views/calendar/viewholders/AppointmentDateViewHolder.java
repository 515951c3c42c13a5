/*
 * Shows one calendar day as a list row. The row has a tappable date header and a nested
 * RecyclerView of that day's appointments, or an empty-state label when the day has none. The
 * constructor gives each holder its own AppointmentAdapter and LinearLayoutManager. bindItem
 * routes to showDay, which sets the header tap, a scroll listener that lifts the header, the list
 * contents, and the formatted day, weekday and month labels. onViewRecycled removes the scroll
 * listeners and the header offset, so a reused holder starts unshifted.
 */
package com.zenvonia.views.calendar.viewholders;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.adapters.AdapterDelegatesManager;
import com.zenvonia.android.R;
import com.zenvonia.model.calendar.ColoredAppointment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import unnamed.AppointmentAdapterDelegate;
import unnamed.AppointmentItem;
import unnamed.DateAppointments;
import unnamed.DateFormatUtils;
import unnamed.DelegateAdapter;
import unnamed.DelegateViewHolder;
import unnamed.ListItem;
import unnamed.OptionFormatter;
import android.support.v4.view.ViewCompat;

public class AppointmentDateViewHolder extends DelegateViewHolder {

	/**
	 * Receives the bound day's DateTime when its header is tapped.
	 */
	public interface DateSelectListener {
		void onDateSelected(DateTime date);
	}

	private DateSelectListener                          listener;
	private LinearLayoutManager                         layoutManager;
	private AppointmentAdapter                          adapter;

	@Bind(R.id.rv_ca_appointments) protected RecyclerView mAppointments;
	@Bind(R.id.tv_ca_day) protected TextView mDay;
	@Bind(R.id.tv_ca_empty) protected TextView mEmpty;
	@Bind(R.id.rl_ca_header) protected View mHeader;
	@Bind(R.id.tv_ca_month) protected TextView mMonth;
	@Bind(R.id.tv_ca_week_day) protected TextView mWeekDay;

	/**
	 * mAppointments is used right after super(view), so the bound views must be in place by then.
	 */
	public AppointmentDateViewHolder(View view, DateSelectListener listener) {
		super(view);
		this.adapter = new AppointmentAdapter();
		this.layoutManager = new LinearLayoutManager(itemView.getContext());
		this.listener = listener;

		mAppointments.setLayoutManager(layoutManager);
		mAppointments.setAdapter(adapter);
	}

	@Override
	public void bindItem(Object item) {
		// Throws ClassCastException if the item is not a DateAppointments.
		showDay((DateAppointments) item);
	}

	public void showDay(final DateAppointments dateAppointments) {
		super.bindItem(dateAppointments);

		// A new click listener replaces the old one on each bind, so a tap reports the date of the
		// day currently bound.
		mHeader.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				listener.onDateSelected(dateAppointments.getDate());
			}
		});

		// Below Lollipop the header is never lifted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Both thresholds are dp values converted to pixels. At density 3, scrollThreshold is
			// 45 px and maxShift is 6 px.
			final float scale           = itemView.getResources().getDisplayMetrics().density;
			final float scrollThreshold = 15 * scale;
			final float maxShift        = 2 * scale;

			// Lift the header in proportion to the scroll offset, capped at maxShift
			mAppointments.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					// The nested list's offset from its top, in pixels.
					int scrollY = recyclerView.computeVerticalScrollOffset();

					if (scrollY > scrollThreshold) {
						ViewCompat.setTranslationY(mHeader, maxShift);
					} else {
						// The shift ramps linearly with the offset. At scrollY 15 with threshold
						// 45 and maxShift 6, translateY is 6 * (15 / 45) = 2 px. The division is
						// in float because scrollThreshold is a float.
						float translateY = maxShift * (scrollY / scrollThreshold);
						ViewCompat.setTranslationY(mHeader, translateY);
					}
				}
			});
		}

		// An empty set hides the nested list and shows mEmpty in its place. The adapter is still
		// handed the set either way.
		Set<ColoredAppointment> appointments = dateAppointments.getAppointments();
		mAppointments.setVisibility(appointments.isEmpty() ? View.GONE : View.VISIBLE);
		adapter.setAppointments(appointments);
		mEmpty.setVisibility(appointments.isEmpty() ? View.VISIBLE : View.GONE);

		Context      context  = itemView.getContext();
		// Labels use the device's default time zone, so the same instant can fall on a different
		// day in another zone.
		TimeZone     timeZone = TimeZone.getDefault();
		DateTime     date     = dateAppointments.getDate();
		long         utcMs    = date.getMillis();

		mDay.setText(OptionFormatter.formatDateFromContext(context, timeZone, utcMs, DateFormatUtils.DatePattern.DAY_IN_MONTH, false));
		mWeekDay.setText(OptionFormatter.formatDateFromContext(context, timeZone, utcMs, DateFormatUtils.DatePattern.DAY_NAME_IN_WEEK_LONG, false));

		// Takes the current year in the same zone. A date in another year gets the month-and-year
		// pattern, and a date in this year gets only the short month name.
		int      thisYear = DateTime.now(DateTimeZone.forTimeZone(timeZone)).getYear();
		boolean shortLabel = date.getYear() != thisYear;

		if (shortLabel) {
			mMonth.setText(OptionFormatter.formatDateFromContext(context, timeZone, utcMs, DateFormatUtils.DatePattern.MONTH_AND_YEAR_SHORT, false));
		} else {
			mMonth.setText(OptionFormatter.formatDateFromContext(context, timeZone, utcMs, DateFormatUtils.DatePattern.MONTH_NAME_IN_YEAR_SHORT, false));
		}

		boolean hasAppointments = appointments.size() != 0;
		// Days with no appointments dim all three date labels to 38% opacity.
		float   alpha           = hasAppointments ? 1.0f : 0.38f;

		mDay.setAlpha(alpha);
		mWeekDay.setAlpha(alpha);
		mMonth.setAlpha(hasAppointments ? 1.0f : 0.38f);
	}

	@Override
	public void onViewRecycled() {
		// Removes the scroll listeners that showDay adds and resets the header lift, so the next
		// bind starts at zero offset.
		mAppointments.clearOnScrollListeners();
		ViewCompat.setTranslationY(mHeader, 0f);
	}

	/**
	 * Nested adapter that turns a day's appointments into AppointmentItem rows, which the single
	 * AppointmentAdapterDelegate draws.
	 */
	static class AppointmentAdapter extends DelegateAdapter<AppointmentItem, ListItem, AdapterDelegatesManager<ListItem>> {

		protected AppointmentAdapter() {
			// manager here is a field, not a parameter. setManager registers the appointment
			// delegate on it.
			super(new AdapterDelegatesManager<ListItem>());
			setManager(manager);
		}

		@Override
		protected void setManager(AdapterDelegatesManager<ListItem> manager) {
			manager.addDelegate(new AppointmentAdapterDelegate());
		}

		/**
		 * Row order follows the set's iteration order.
		 */
		protected void setAppointments(Set<ColoredAppointment> appointments) {
			List<AppointmentItem> items = new ArrayList<>(appointments.size());

			for (ColoredAppointment item : appointments) {
				items.add(new AppointmentItem(item));
			}

			setItems(items);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			Context    context  = viewHolder.itemView.getContext();
			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();

			// The last row gets a bottom margin of keyline_horizontal_3, and the first row gets a
			// top margin of 5 times the density. The int cast applies to the density before the
			// multiply, so density 2.75 gives 2 * 5 = 10 px. Every other row gets zero margins, so
			// a recycled row drops margins from an earlier position. A single-row list gets both
			// margins.
			if (position == displayItems.size() - 1) {
				layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.keyline_horizontal_3);
			} else {
				layoutParams.bottomMargin = 0;
			}

			if (position == 0) {
				layoutParams.topMargin  = (int) context.getResources().getDisplayMetrics().density * 5;
			}else {
				layoutParams.topMargin = 0;
			}

			viewHolder.itemView.setLayoutParams(layoutParams);

			// The margins are applied before the delegate binds the row.
			super.onBindViewHolder(viewHolder, position);
		}
	}
}
