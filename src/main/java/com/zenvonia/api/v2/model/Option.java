/*
 * Wraps a poll option whose start and end are millisecond timestamps and whose kind (text, single
 * time, from-to range, all-day or multi-day) is kept in optionType. After parsing, updateTimes
 * classifies the option from which timestamps and flags are set, and when time zone support is off
 * it shifts server timestamps with fromJsonTimestamp. buildJson and buildGsonJson shift them back
 * with toJsonTimestamp and emit only the fields that the kind uses. The other methods format
 * start, end and day ranges and count calendar days; that count, through isMultiDay, also picks
 * the type in updateTimes.
 */
package com.zenvonia.api.v2.model;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

import unnamed.CalendarUtils;
import unnamed.DateFormatUtils;
import unnamed.DateFormatUtils.DatePattern;
import com.google.gson.JsonObject;

/**
 * Represents a single poll option.
 */
public class Option
        extends com.zenvonia.models.Option
        implements Comparable<Option> {

	private static final long serialVersionUID = 1L;
    /**
     * Raw offset of the GMT-12 zone, minus twelve hours in milliseconds, read once at class load;
     * it anchors the time shift used when time zone support is off.
     */
    private static final long GMT_12_OFFSET = TimeZone.getTimeZone("GMT-12").getRawOffset();

	// _______ JSON stuff _______ //

    @Override
    public JSONObject buildJson() {
		// Any JSONException from put is caught below and only logged, so this method returns what
		// was added before the failure instead of throwing.
		final JSONObject json = new JSONObject();

        try {
            if (optionType != null) {
                // Each type writes only its own keys: TIME sends start; FROM_TO sends start and
                // end; ALL_DAY sends start and allday; MULTI_DAY sends start and end, with allday
                // only when true; TEXT and a null type send no times.
                switch (optionType) {
                    case TIME:
                        json.put("start", toJsonTimestamp(start));
                        break;
                    case FROM_TO:
                        json.put("start", toJsonTimestamp(start));
                        json.put("end", toJsonTimestamp(end));
                        break;
                    case ALL_DAY:
                        json.put("start", toJsonTimestamp(start));
                        json.put("allday", isAllDay);
                        break;
                    case MULTI_DAY:
                        json.put("start", toJsonTimestamp(start));
                        json.put("end", toJsonTimestamp(end));
                        if (isAllDay) {
                            json.put("allday", isAllDay);
                        }
                        break;
                    case TEXT:
                        // do nothing
                        break;
                }
            }

            // text is written for every type, time options included.
            json.put("text", text);

            // final is sent only when true, and a false flag is left out.
            if (isFinal) json.put("final", true);

		} catch (JSONException e) {
			Ln.v(e, "Exception while building JSON");
		}

		return json;
	}

    /**
     * Builds the same keys under the same conditions as buildJson, but as a Gson JsonObject with
     * no checked exception; a change to one should be made in the other.
     */
    public JsonObject buildGsonJson() {
        final JsonObject json = new JsonObject();

        if (optionType != null) {
            switch (optionType) {
                case TIME:
                    json.addProperty("start", toJsonTimestamp(start));
                    break;
                case FROM_TO:
                    json.addProperty("start", toJsonTimestamp(start));
                    json.addProperty("end", toJsonTimestamp(end));
                    break;
                case ALL_DAY:
                    json.addProperty("start", toJsonTimestamp(start));
                    json.addProperty("allday", isAllDay);
                    break;
                case MULTI_DAY:
                    json.addProperty("start", toJsonTimestamp(start));
                    json.addProperty("end", toJsonTimestamp(end));
                    if (isAllDay) {
                        json.addProperty("allday", isAllDay);
                    }
                    break;
                case TEXT:
                    // do nothing
                    break;
            }
        }

        json.addProperty("text", text);

        if (isFinal) json.addProperty("final", true);

        return json;
    }


    // _______ Utils _______ //

    public boolean isInOrNearTime(int minsBeforeAndAfter, Calendar calFrom, Calendar calUntil) {
        // Widening margin in milliseconds; for example, 15 minutes gives 900000.
        final int offsetMillis = minsBeforeAndAfter * 60 * 1000;

        // For all-day options, only the day of year of start (in the default zone) is compared
        // with calFrom's; calUntil and the year play no part, and a match returns at once.
        if (optionType == OptionType.ALL_DAY) {
            final Calendar option = Calendar.getInstance();
            option.setTimeInMillis(start);

            if(option.get(Calendar.DAY_OF_YEAR) == calFrom.get(Calendar.DAY_OF_YEAR)
                && option.get(Calendar.DAY_OF_YEAR) == calFrom.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }

        // For from-to options, the option range is widened by the margin at both ends and then
        // tested for overlap with calFrom..calUntil using strict before and after.
        if (optionType == OptionType.FROM_TO) {
            final Calendar optionStart = Calendar.getInstance();
            optionStart.setTimeInMillis(start - offsetMillis);

            final Calendar optionEnd = Calendar.getInstance();
            optionEnd.setTimeInMillis(end + offsetMillis);

            // Example: an option from 10:00 to 11:00 with 15 minutes becomes 09:45–11:15. A window
            // from 11:10 to 12:00 overlaps, because 12:00 is after 09:45 and 11:10 is before
            // 11:15; a window starting at 11:15 does not.
            if (calUntil.after(optionStart) && calFrom.before(optionEnd)) {
                return true;
            }
        }

        // TIME, MULTI_DAY, TEXT and null types end here as false, and so do ranges that do not
        // match.
        return false;
    }

    /**
     * Returns the timestamp in milliseconds of the event start time
     *
     * @Deprecated Use getStart instead
     */
    @Deprecated
    public long getCalendarDateTime() {
        // Returns the same value as getStart.
        return start;
    }


    // _______ Model overrides _______ //

    @Override
    public String toString() {
		// Times go through CalendarUtils.formatDateTime, so the output shows formatted dates
		// instead of raw millis.
		return "Option{" +
                "start=" + CalendarUtils.formatDateTime(start) +
                ", end=" + CalendarUtils.formatDateTime(end) +
				", optionType=" + optionType +
                ", isTimeZoneSupport=" + isTimeZoneSupport +
                ", isFinal=" + isFinal +
                ", text='" + text + '\'' +
				'}';
	}


    // _______ Internal transformations _______ //

    void updateTimes(Boolean hasTimezoneSupport) {
        // A null flag from the poll counts as no time zone support.
        if (hasTimezoneSupport == null) hasTimezoneSupport = false;

        // Conversion happens in place, so calling this a second time shifts the times again
        // whenever isTimeZoneSupport is false.
        if (isAllDay && end == 0) {
            // This all-day branch keeps the option's own isTimeZoneSupport, so that flag, not the
            // poll's, decides the conversion.
            start = fromJsonTimestamp(start);
            optionType = OptionType.ALL_DAY;
        } else if (start != 0 && end == 0) {
            // The flag is set before converting because fromJsonTimestamp reads it.
            isTimeZoneSupport = hasTimezoneSupport;
            start = fromJsonTimestamp(start);
            optionType = OptionType.TIME;
        } else if (start == 0 && end == 0){
            // Text options have no times, so nothing is converted.
            optionType = OptionType.TEXT;
        } else {
            // Reached whenever end is set: all-day ranges keep their own flag, and other ranges
            // take the poll's flag.
            isTimeZoneSupport = isAllDay ? isTimeZoneSupport : hasTimezoneSupport;
            start = fromJsonTimestamp(start);
            end = fromJsonTimestamp(end);
            // This must come after the conversion, because isMultiDay counts days from the
            // converted start and end in the default zone; more than one day gives MULTI_DAY,
            // otherwise FROM_TO.
            if(isMultiDay()) {
                optionType = OptionType.MULTI_DAY;
            } else {
                optionType = OptionType.FROM_TO;
            }
        }
    }

    private long toJsonTimestamp(long timestamp) {
        // With time zone support, the calendar time is sent as it is; without it, the shift that
        // fromJsonTimestamp applied is undone.
        final long localCalendarTime = CalendarUtils.toCalendarTime(timestamp);
        if (isTimeZoneSupport) {
            return localCalendarTime;
        } else {
            final TimeZone timeZone = TimeZone.getDefault();
            // Difference between GMT-12 and the device's raw offset. For example, a zone at +1
            // hour gives -13 hours, so the value sent is 13 hours later than the local calendar
            // time.
            final long trustedOffset = GMT_12_OFFSET - timeZone.getRawOffset();
            // When the local instant is in daylight time, one more hour is subtracted; for the
            // same zone in summer this gives -14 hours.
            final long delta = timeZone.inDaylightTime(new Date(localCalendarTime)) ? (trustedOffset - TimeUnit.HOURS.toMillis(1)) : trustedOffset;
            return localCalendarTime - delta;
        }
    }

    private long fromJsonTimestamp(long timestamp) {
        // Without time zone support, the server value is moved by the delta that toJsonTimestamp
        // removes; for a +1 hour zone outside daylight time, that is 13 hours earlier.
        if (isTimeZoneSupport) {
            return timestamp;
        } else {
            final TimeZone timeZone = TimeZone.getDefault();
            final long trustedOffset = GMT_12_OFFSET - timeZone.getRawOffset();
            // Daylight time is tested at the timestamp plus the raw difference, which is near the
            // local result, just as toJsonTimestamp tests its local input.
            final long delta = timeZone.inDaylightTime(new Date(timestamp + trustedOffset)) ? (trustedOffset - TimeUnit.HOURS.toMillis(1)) : trustedOffset;
            return timestamp + delta;
        }
    }

    // _______ Getter / setters for TS _______ //

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }


    /**
     * Stores the value as given, without any time zone shift or change of optionType.
     */
    public void setStart(long aStart) {
        start = aStart;
    }

    public void setEnd(long aEnd) {
        end = aEnd;
    }


    // _______ Formatting helpers _______ //

    public String getStartString(Context ctx, TimeZone zone, DatePattern datePattern, boolean displayLongFormat) {
        // Formats start in the given zone; the overload below uses the device's default zone.
        return DateFormatUtils.formatDateFromContext(ctx, zone, start, datePattern, displayLongFormat);
    }

    public String getStartString(Context ctx, DatePattern datePattern, boolean displayLongFormat) {
        return getStartString(ctx, TimeZone.getDefault(), datePattern, displayLongFormat);
    }

    public String getEndString(Context ctx, TimeZone zone, DatePattern datePattern, boolean displayLongFormat) {
        return DateFormatUtils.formatDateFromContext(ctx, zone, end, datePattern, displayLongFormat);
    }

    public String getEndString(Context ctx, DatePattern datePattern, boolean displayLongFormat) {
        return getEndString(ctx, TimeZone.getDefault(), datePattern, displayLongFormat);
    }

    public String getFromToString(Context ctx, TimeZone zone, boolean useDateSeparator, boolean forceParenthesis, String separator) {
        // The 24-hour choice follows the device setting read through the context.
        final boolean is24hFormat = DateFormat.is24HourFormat(ctx);
        return DateFormatUtils.formatTimeRange(zone, start, end, is24hFormat, useDateSeparator, forceParenthesis, separator);
    }

    public String getFromToString(Context ctx, TimeZone zone, boolean useDateSeparator) {
        // The default separator is an en dash with a thin space on each side, and parentheses are
        // not forced.
        return getFromToString(ctx, zone, useDateSeparator, false, "\u2009\u2013\u2009");
    }

    public String getDayString(Context ctx, TimeZone zone) {
        // The current year comes from the default zone, while start and end are each taken at the
        // start of their day in the given zone.
        final int currentYear = DateTime.now().getYear();
        final DateTime startTime = new DateTime(getStart(), DateTimeZone.forTimeZone(zone)).withTimeAtStartOfDay();
        final DateTime endTime = new DateTime(getEnd(), DateTimeZone.forTimeZone(zone)).withTimeAtStartOfDay();

        final String res;
        // Example: a multi-day option from 3 to 5 March of the current year is in the same month,
        // so start uses DAY_IN_MONTH, then comes the dash, then end as DAY_AND_MONTH_SHORT.
        if (isMultiDay(zone)) {
            final StringBuilder sb = new StringBuilder();
            // Start leaves out its year when that year is the current one or matches the end's
            // year; the month check compares months only, not years.
            if ((startTime.getYear() == currentYear) || (startTime.getYear() == endTime.getYear())) {
                if (startTime.getMonthOfYear() == endTime.getMonthOfYear()) {
                    sb.append(DateFormatUtils.formatDateFromContext(ctx, zone, getStart(), DatePattern.DAY_IN_MONTH, false));
                } else {
                    sb.append(DateFormatUtils.formatDateFromContext(ctx, zone, getStart(), DatePattern.DAY_AND_MONTH_SHORT, false));
                }
            } else {
                sb.append(DateFormatUtils.formatDateFromContext(ctx, zone, getStart(), DatePattern.DAY_AND_MONTH_AND_YEAR_SHORT, false));
            }
            sb.append("\u2009\u2013\u2009");
            // End shows its year only when that year is not the current one.
            if (endTime.getYear() == currentYear) {
                sb.append(DateFormatUtils.formatDateFromContext(ctx, zone, getEnd(), DatePattern.DAY_AND_MONTH_SHORT, false));
            } else {
                sb.append(DateFormatUtils.formatDateFromContext(ctx, zone, getEnd(), DatePattern.DAY_AND_MONTH_AND_YEAR_SHORT, false));
            }

            res = sb.toString();
        } else if (startTime.getYear() == currentYear) {
            // Single-day options show only the start date, with the year added when it is not the
            // current year.
            res = getStartString(ctx, zone, DatePattern.DAY_AND_MONTH_SHORT, false);
        } else {
            res = getStartString(ctx, zone, DatePattern.DAY_AND_MONTH_AND_YEAR_SHORT, false);
        }
        return res;
    }

    // _______ Duration _______ //

    public int getDays(TimeZone zone) {
        // An unset end of 0 counts as one day.
        if(end != 0) {
            final DateTime startTime = new DateTime(start, DateTimeZone.forTimeZone(zone));
            final DateTime endTime = new DateTime(end, DateTimeZone.forTimeZone(zone));
            // Days are counted on midnight-rounded times; an end at exactly midnight adds no extra day
            final int days = Days.daysBetween(startTime.withTimeAtStartOfDay(), endTime.withTimeAtStartOfDay()).getDays();
            // All-day options count the end day as well; timed options add a day unless they end
            // exactly at midnight. Examples: 09:00 Monday to 17:00 Tuesday gives 1+1=2, 22:00
            // Monday to 00:00 Tuesday gives 1+0=1, and an all-day option that starts and ends on
            // the same date gives 0+1=1.
            return isAllDay ? (days + 1) : (days + ((endTime.getHourOfDay() == 0 && endTime.getMinuteOfDay() == 0) ? 0 : 1));
        } else {
            return 1;
        }
    }

    public int getDays() {
        return getDays(TimeZone.getDefault());
    }

    public boolean isMultiDay(TimeZone zone) {
        // More than one counted day makes the option multi-day.
        return getDays(zone) > 1;
    }

    public boolean isMultiDay() {
        return isMultiDay(TimeZone.getDefault());
    }


    // _______ Comparisons _______ //

    @Override
    public int compareTo(Option another) {
        // Orders by start ascending using comparisons instead of subtraction, which could overflow
        // when the long difference is narrowed to int; equal starts give 0 whatever the end or
        // text.
        return getStart() < another.getStart() ? -1 : (getStart() > another.getStart() ? 1 : 0);
    }

}
