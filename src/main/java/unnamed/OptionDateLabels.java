/*
 * Fills month, day, weekday and time TextViews for one poll option, in four styles: start date and
 * time, from-to range, free text, and multi-day range. Each plain method forwards to its Compact
 * twin with bindForWidget false; true selects short weekday names and widget-specific formatting.
 * The first three styles share the month and day logic, while the range style takes all four
 * strings from DateFormatUtils.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.zenvonia.api.v2.model.Option;

import java.util.Calendar;
import java.util.TimeZone;

import static unnamed.DateFormatUtils.DatePattern.DAY_IN_MONTH;
import static unnamed.DateFormatUtils.DatePattern.DAY_NAME_IN_WEEK_LONG;
import static unnamed.DateFormatUtils.DatePattern.DAY_NAME_IN_WEEK_SHORT;
import static unnamed.DateFormatUtils.DatePattern.HOUR_AND_MINUTE_OF_DAY;
import static unnamed.DateFormatUtils.DatePattern.MONTH_AND_YEAR_SHORT;
import static unnamed.DateFormatUtils.DatePattern.MONTH_NAME_IN_YEAR_SHORT;

public class OptionDateLabels {
	public static void bindDateLabels(Context context, TextView monthLabel, TextView dayLabel, TextView weekDayLabel, TextView timeLabel, final Option option) {
		bindDateLabelsCompact(context, monthLabel, dayLabel, weekDayLabel, timeLabel, option, false);
	}

	public static void bindDateLabelsCompact(Context context, TextView monthLabel, TextView dayLabel, TextView weekDayLabel, TextView timeLabel, final Option option, boolean bindForWidget) {
		Calendar date = CalendarUtils.toCalendar(option.getStart());
		Calendar now = Calendar.getInstance();
		// The year appears in the month label only when the start falls in a different calendar
		// year from now. For example, an option next January viewed in December shows both month
		// and year.
		boolean isDisplayYearInMonthLabel = date.get(Calendar.YEAR) != now.get(Calendar.YEAR);
		if (isDisplayYearInMonthLabel) {
			monthLabel.setText(option.getStartString(context, MONTH_AND_YEAR_SHORT, false));
		} else {
			monthLabel.setText(option.getStartString(context, MONTH_NAME_IN_YEAR_SHORT, false));
		}
		dayLabel.setText(option.getStartString(context, DAY_IN_MONTH, false));
		// Widgets get short weekday names and full views get long ones; the time label always
		// shows the start's hour and minute.
		if (bindForWidget) {
			weekDayLabel.setText(option.getStartString(context, DAY_NAME_IN_WEEK_SHORT, false));
		} else {
			weekDayLabel.setText(option.getStartString(context, DAY_NAME_IN_WEEK_LONG, false));
		}
		// Visibility is set on every bind because the text style can hide this label, so a reused
		// view must be shown again.
		timeLabel.setVisibility(View.VISIBLE);
		timeLabel.setText(option.getStartString(context, HOUR_AND_MINUTE_OF_DAY, false));
	}

	public static void bindFromToLabels(Context context, TextView monthLabel, TextView dayLabel, TextView weekDayLabel, TextView timeLabel, final Option option) {
		bindFromToLabelsCompact(context, monthLabel, dayLabel, weekDayLabel, timeLabel, option, false);
	}

	public static void bindFromToLabelsCompact(Context context, TextView monthLabel, TextView dayLabel, TextView weekDayLabel, TextView timeLabel,
	                                           final Option option, boolean bindForWidget) {
		Calendar date = CalendarUtils.toCalendar(option.getStart());
		Calendar now = Calendar.getInstance();
		// The same year rule applies as for start-time options.
		boolean isDisplayYearInMonthLabel = date.get(Calendar.YEAR) != now.get(Calendar.YEAR);
		if (isDisplayYearInMonthLabel) {
			monthLabel.setText(option.getStartString(context, MONTH_AND_YEAR_SHORT, false));
		} else {
			monthLabel.setText(option.getStartString(context, MONTH_NAME_IN_YEAR_SHORT, false));
		}
		dayLabel.setText(option.getStartString(context, DAY_IN_MONTH, false));
		if (bindForWidget) {
			weekDayLabel.setText(option.getStartString(context, DAY_NAME_IN_WEEK_SHORT, false));
			// The widget form passes two extra flags and a newline as the last argument. Both
			// forms format in the device time zone.
			timeLabel.setText(option.getFromToString(context, TimeZone.getDefault(), false, true, "\n"));
		} else {
			weekDayLabel.setText(option.getStartString(context, DAY_NAME_IN_WEEK_LONG, false));
			timeLabel.setText(option.getFromToString(context, TimeZone.getDefault(), false));
		}
		timeLabel.setVisibility(View.VISIBLE);
	}

	public static void bindTextLabels(final Context context, TextView monthLabel, TextView dayLabel, TextView weekDayLabel, TextView timeLabel, final Option option) {
		bindTextLabelsCompact(context, monthLabel, dayLabel, weekDayLabel, timeLabel, option, false);
	}

	public static void bindTextLabelsCompact(final Context context, TextView monthLabel, TextView dayLabel, TextView weekDayLabel, TextView timeLabel, final Option option, boolean bindForWidget) {
		Calendar date = CalendarUtils.toCalendar(option.getStart());
		Calendar now = Calendar.getInstance();
		boolean isDisplayYearInMonthLabel = date.get(Calendar.YEAR) != now.get(Calendar.YEAR);
		if (isDisplayYearInMonthLabel) {
			monthLabel.setText(option.getStartString(context, MONTH_AND_YEAR_SHORT, false));
		} else {
			monthLabel.setText(option.getStartString(context, MONTH_NAME_IN_YEAR_SHORT, false));
		}
		dayLabel.setText(option.getStartString(context, DAY_IN_MONTH, false));
		// A null text hides the time label; any non-null text keeps it visible.
		if (option.text == null) {
			timeLabel.setVisibility(View.GONE);
		} else {
			timeLabel.setText(option.text);
			timeLabel.setVisibility(View.VISIBLE);
		}
		if (bindForWidget) {
			weekDayLabel.setText(option.getStartString(context, DAY_NAME_IN_WEEK_SHORT, false));
		} else {
			weekDayLabel.setText(option.getStartString(context, DAY_NAME_IN_WEEK_LONG, false));
		}
	}

	public static void bindRangeLabels(final Context context, TextView monthLabel, TextView dayLabel, TextView weekDayLabel, TextView timeLabel, final Option option) {
		bindRangeLabelsCompact(context, monthLabel, dayLabel, weekDayLabel, timeLabel, option, false);
	}

	public static void bindRangeLabelsCompact(final Context context, TextView monthLabel, TextView dayLabel, TextView weekDayLabel, TextView timeLabel,
	                                          final Option option, boolean bindForWidget) {
		// All four strings come from one DateRangeText built for the current moment in the device
		// zone.
		DateFormatUtils.DateRangeText dateRangeText = DateFormatUtils.buildDateRangeTextNow(context, TimeZone.getDefault(), option);
		monthLabel.setText(dateRangeText.getDateRange());
		dayLabel.setText(dateRangeText.getDayRange());
		weekDayLabel.setText(dateRangeText.getWeekdayRange());
		timeLabel.setText(dateRangeText.getTimeRange());
		// The day label size is set on every bind: 20 sp for widgets, 28 sp otherwise. The other
		// methods never set it, so a label reused from here keeps this size.
		dayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, bindForWidget ? 20 : 28);
		// All-day ranges show no time text.
		timeLabel.setVisibility(option.isAllDay ? View.GONE : View.VISIBLE);
	}
}
