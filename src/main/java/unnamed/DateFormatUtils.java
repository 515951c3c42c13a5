/*
 * Formats epoch times as localized date, time and range strings, and builds a four-part text
 * summary of an Option's span. formatDate is the core: the other format methods resolve the locale
 * or the 12/24-hour setting and delegate to it. DatePattern supplies each pattern plus a 12-hour
 * alternative. buildDateRangeText fills a DateRangeText.Builder through four independent fill
 * methods, each setting a different field, so their order does not change the result.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;

import com.zenvonia.api.v2.model.Option;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Months;
import org.joda.time.format.DateTimeFormat;

public class DateFormatUtils {

	/**
	 * Picks the 24-hour pattern or the alternative, formats in the given zone, and optionally
	 * appends the Joda zone name key for US and Canada locales. For example,
	 * HOUR_AND_MINUTE_OF_DAY with use24Format false at 14:05 uses "hh:mm a", which becomes "hh:mm
	 * 'PM'" and yields "02:05 PM".
	 */
	public static String formatDate(Locale locale, TimeZone timeZone, long timeMillis, DatePattern datePattern, boolean use24Format, boolean showZoneName) {
		// The calendar is read only for its AM_PM field, which decides the literal marker below.
		Calendar c = CalendarUtils.getCalendar(timeMillis, timeZone);

		// Setup date format, 24 vs 12h
		String strDatePattern = use24Format ? datePattern.getPattern() : datePattern.altPattern;
		SimpleDateFormat sdf1 = new SimpleDateFormat(strDatePattern, locale);
		sdf1.setTimeZone(timeZone);

		// Force AM/PM representation if it's defined in pattern
		if (strDatePattern.contains("a")) {
			strDatePattern = c.get(Calendar.AM_PM) == Calendar.AM ? strDatePattern.replace("a", "'AM'") : strDatePattern
					.replace("a", "'PM'");
			sdf1.applyPattern(strDatePattern);
		}

		// Append the time zone name key for US and Canada
		String localeCountry = locale.getCountry();
		if(showZoneName && (localeCountry.equalsIgnoreCase("US") ||  localeCountry.equalsIgnoreCase("CA"))) {
			String zoneNameKey =	DateTimeZone.forTimeZone(timeZone).getNameKey(timeMillis);
			return String.format("%s %s", sdf1.format(timeMillis), zoneNameKey); 	
		} else {
			return sdf1.format(timeMillis);
		}
	}

	public static String formatDateInDefaultLocale(TimeZone timeZone, long timeMillis, DatePattern datePattern, boolean use24Format, boolean showZoneName) {
		return formatDate(Locale.getDefault(), timeZone, timeMillis, datePattern, use24Format, showZoneName);
	}

	public static String formatDateFromContext(Context context, TimeZone timeZone, long timeMillis, DatePattern datePattern, boolean showZoneName) {
		boolean use24Format = android.text.format.DateFormat.is24HourFormat(context);
		return formatDateInDefaultLocale(timeZone, timeMillis, datePattern, use24Format, showZoneName);
	}

	/**
	 * Formats both ends as hour and minute; when ampmNoDuplicate is set and both ends share a
	 * marker, it is dropped from the start only, so "09:00 AM" and "11:00 AM" give "09:00" +
	 * separator + "11:00 AM". With showZoneName, both ends carry the zone key.
	 */
	public static String formatTimeRange(TimeZone timeZone, long firstDate, long secondDate, boolean use24Format, boolean showZoneName, boolean ampmNoDuplicate, String separator) {
		String start = formatDateInDefaultLocale(timeZone, firstDate, DatePattern.HOUR_AND_MINUTE_OF_DAY, use24Format, showZoneName);
		String end = formatDateInDefaultLocale(timeZone, secondDate, DatePattern.HOUR_AND_MINUTE_OF_DAY, use24Format, showZoneName);
		if(ampmNoDuplicate) {
			if (start.contains("AM") && end.contains("AM")) {
				start = start.replace("AM", "").trim();
			} else if (start.contains("PM") && end.contains("PM")) {
				start = start.replace("PM", "").trim();
			}
		}
		return start + separator + end;
	}

	public static String formatTimeRangeFromContext(Context context, TimeZone timeZone, long from, long to, boolean showZoneName) {
		boolean use24Format = android.text.format.DateFormat.is24HourFormat(context);
		// Joins with a thin space, en dash, thin space, and keeps the marker on both ends.
		return formatTimeRange(timeZone, from, to, use24Format, showZoneName, false, "\u2009\u2013\u2009");
	}

	/**
	 * Only HOUR_AND_MINUTE_OF_DAY has a distinct 12-hour form; every other constant uses one
	 * pattern, so use24Format has no effect on it.
	 */
	public static enum DatePattern {
		DAY_IN_MONTH("d"),
		DAY_IN_MONTH_ZERO_BASED("dd"),
		DAY_NAME_IN_WEEK_SHORT("EEE"),
		DAY_NAME_IN_WEEK_LONG("EEEE"),
		MONTH_IN_YEAR("M"),
		MONTH_IN_YEAR_ZERO_BASED("MM"),
		MONTH_NAME_IN_YEAR_SHORT("MMM"),
		MONTH_NAME_IN_YEAR_LONG("MMMM"),
		SHORT("d MMM yy"),
		/**
		 * Computed once when the enum is initialized, from the default locale at that moment, as
		 * Joda's short date style with no time part.
		 */
		SHORT_DATE(DateTimeFormat.patternForStyle("S-", Locale.getDefault())),
		MONTH_AND_YEAR_LONG("MMMM yyyy"),
		MONTH_AND_YEAR_SHORT("MMM yyyy"),
		DAY_MONTH_AND_YEAR_LONG("d MMMM yyyy"),
		DAY_AND_MONTH_SHORT("d MMM"),
		DAY_AND_MONTH_LONG("d MMMM"),
		DAY_AND_MONTH_AND_YEAR_SHORT("d MMM yyyy"),
		HOUR_AND_MINUTE_OF_DAY("HH:mm", "hh:mm a"),
		WEEKDAY_MONTH_DAY_LONG("EEEE, MMMM d"),
		WEEKDAY_MONTH_DAY_YEAR_LONG("EEEE, MMMM d, y");

		public String pattern;
		public String altPattern;

		/**
		 * With no alternative given, the 12-hour pattern equals the 24-hour one.
		 */
		DatePattern(String pattern){
			this.pattern = pattern;
			this.altPattern = pattern;
		}

		DatePattern(String pattern, String altPattern) {
			this.pattern = pattern;
			this.altPattern = altPattern;
		}

		public String getPattern() {
			return pattern;
		}
	}

	/**
	 * Holds four preformatted strings; any field the builder never set stays null.
	 */
	public static class DateRangeText {
		private String dateRange;
		private String dayRange;
		private String weekdayRange;
		private String timeRange;

		public DateRangeText(String dateRange, String dayRange, String weekdayRange, String timeRange) {
			this.dateRange = dateRange;
			this.dayRange = dayRange;
			this.weekdayRange = weekdayRange;
			this.timeRange = timeRange;
		}

		private DateRangeText(Builder builder) {
			this(builder.dateRange, builder.dayRange, builder.weekdayRange, builder.timeRange);
		}

		public String getDateRange() {
			return dateRange;
		}

		public String getDayRange() {
			return dayRange;
		}

		public String getWeekdayRange() {
			return weekdayRange;
		}

		public String getTimeRange() {
			return timeRange;
		}

		public static class Builder {
			private String dateRange;
			private String dayRange;
			private String weekdayRange;
			private String timeRange;

			public Builder setDateRange(String dateRange) {
				this.dateRange = dateRange;
				return this;
			}

			public Builder setDayRange(String dayRange) {
				this.dayRange = dayRange;
				return this;
			}

			public Builder setWeekdayRange(String weekdayRange) {
				this.weekdayRange = weekdayRange;
				return this;
			}

			public Builder setTimeRange(String timeRange) {
				this.timeRange = timeRange;
				return this;
			}

			public DateRangeText build() {
				return new DateRangeText(this);
			}
		}
	}

	/**
	 * nowZoned serves only to compare years in fillDateRange, deciding whether the year is shown.
	 */
	public static DateRangeText buildDateRangeText(Context context, Locale locale, TimeZone timeZone, DateTime nowZoned, Option option) {
		DateRangeText.Builder builder = new DateRangeText.Builder();
		
		fillDateRange(context, locale, timeZone, nowZoned, option, builder);
		fillDayRange(context, timeZone, option, builder);
		fillWeekdayRange(locale, timeZone, option, builder);
		fillTimeRange(context, timeZone, option, builder);
		
		return builder.build();
	}
	
	public static DateRangeText buildDateRangeTextNow(Context context, TimeZone timeZone, Option option) {
		Locale locale = Locale.getDefault();
		// The year for comparison comes from the JVM default zone, not from timeZone.
		DateTime nowZoned = DateTime.now();
		return buildDateRangeText(context, locale, timeZone, nowZoned, option);
	}

	/**
	 * Both ends are moved to the first day of their month at midnight in the given zone, so
	 * monthsBetween is zero only when they fall in the same calendar month. Same month gives one
	 * short month name, with the year added when it differs from now's year; otherwise two names
	 * are joined by a spaced en dash, each with its year unless both ends lie in now's year. For
	 * example, start in March and end in May of the current year give "Mar – May".
	 */
	private static void fillDateRange(Context context, Locale locale, TimeZone timeZone, DateTime nowZoned, Option option, DateRangeText.Builder builder) {
		boolean is24hFormat = DateFormat.is24HourFormat(context);
		DateTimeZone custTz = DateTimeZone.forTimeZone(timeZone);
		DateTime start = new DateTime(option.getStart(), custTz).withDayOfMonth(1).withTimeAtStartOfDay();
		DateTime end = new DateTime(option.getEnd(), custTz).withDayOfMonth(1).withTimeAtStartOfDay();

		if (Months.monthsBetween(start, end).getMonths() == 0) { 
			boolean sameYear = nowZoned.getYear() == start.getYear();
			DatePattern df = (sameYear) ? DatePattern.MONTH_NAME_IN_YEAR_SHORT : DatePattern.MONTH_AND_YEAR_SHORT;
			builder.setDateRange(formatDate(locale, timeZone, option.getStart(), df, is24hFormat, false));
		} else {
			boolean nowSameYearAsStart = nowZoned.getYear() == start.getYear();
			boolean nowSameYearAsEnd = nowZoned.getYear() == end.getYear();
			String dateRangeText = null;
			if (nowSameYearAsStart && nowSameYearAsEnd) {
				String startMonth = formatDate(locale, timeZone, option.getStart(), DatePattern.MONTH_NAME_IN_YEAR_SHORT, is24hFormat, false);
				String endMonth = formatDate(locale, timeZone, option.getEnd(), DatePattern.MONTH_NAME_IN_YEAR_SHORT, is24hFormat, false);
				dateRangeText = startMonth + " \u2013 " + endMonth;
			} else {
				String startDate = formatDate(locale, timeZone, option.getStart(), DatePattern.MONTH_AND_YEAR_SHORT, is24hFormat, false);
				String endDate = formatDate(locale, timeZone, option.getEnd(), DatePattern.MONTH_AND_YEAR_SHORT, is24hFormat, false);
				dateRangeText = startDate + " \u2013 " + endDate;
			}
			builder.setDateRange(dateRangeText);
		}
	}
	
	/**
	 * Day numbers come from the Option's own string methods and are joined by an unspaced en dash,
	 * such as "3–28".
	 */
	private static void fillDayRange(Context context, TimeZone timeZone, Option option, DateRangeText.Builder builder) {
		String startDay = option.getStartString(context, timeZone, DatePattern.DAY_IN_MONTH, false);
		String endDay = option.getEndString(context, timeZone, DatePattern.DAY_IN_MONTH, false);
		String dayRange = startDay + "\u2013" + endDay;
		builder.setDayRange(dayRange);
	}
	
	/**
	 * Short weekday names joined by a spaced en dash, such as "Mon – Fri"; the 12/24-hour flag is
	 * irrelevant for this pattern.
	 */
	private static void fillWeekdayRange(Locale locale, TimeZone timeZone, Option option, DateRangeText.Builder builder) {
		String startDayName = formatDate(locale, timeZone, option.getStart(), DatePattern.DAY_NAME_IN_WEEK_SHORT, false, false);
		String endDayName = formatDate(locale, timeZone, option.getEnd(), DatePattern.DAY_NAME_IN_WEEK_SHORT, false, false);
		String weekdayRange = startDayName + " \u2013 " + endDayName;
		builder.setWeekdayRange(weekdayRange);
	}

	private static void fillTimeRange(Context context, TimeZone timeZone, Option option, DateRangeText.Builder builder) {
		// All-day options show a localized resource string instead of a time span; otherwise the
		// Option builds the span with the thin-space separator.
		String timeRange = option.isAllDay ? context.getString(ResourceIds.ResourceIdGroup.all_day) : option.getFromToString(context, timeZone, false, true, "\u2009\u2013\u2009");
		builder.setTimeRange(timeRange);
	}

}
