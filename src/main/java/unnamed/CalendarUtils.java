package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

import com.zenvonia.model.calendar.SimpleMultiDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Helper functions for dealing with dates and times.
 */
public class CalendarUtils {

    /**
     * Set once in the static block below. Every isWeekend overload delegates to it.
     */
    private static WeekendHelper weekendHelper;

    static {
        // From API 24, ICU week data supplies each locale's weekend days. Earlier releases fall
        // back to a fixed Saturday/Sunday rule that ignores the locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            weekendHelper = new IcuWeekendHelper();
        } else {
            weekendHelper = new WeekendHelper();
        }
    }

    /**
     * Check if a weekday is a weekend day for the given locale.
     *
     * @param day the day to check, as a {@link Calendar#DAY_OF_WEEK} value
     * @return {@code true} if day is a weekend day (Saturday or Sunday before API 24)
     */
    public static boolean isWeekend(int day, Locale locale) {
        return weekendHelper.isWeekend(day, locale);
    }

    /**
     * Check if a calendar day is a weekend day for the given locale.
     *
     * @param calendar the Calendar
     * @return {@code true} if day is a weekend day
     * @see #isWeekend(int, Locale)
     */
    public static boolean isWeekend(Calendar calendar, Locale locale) {
        return isWeekend(calendar.get(Calendar.DAY_OF_WEEK), locale);
    }

    /**
     * Check if a DateTime is a weekend day for the given locale.
     *
     * @param dateTime the DateTime
     * @return {@code true} if day is a weekend day
     * @see #isWeekend(Calendar, Locale)
     */
    public static boolean isWeekend(DateTime dateTime, Locale locale) {
        // toCalendar keeps the DateTime's own zone, so the weekday is taken in that zone, not the
        // device zone.
        return isWeekend(dateTime.toCalendar(locale), locale);
    }

    /**
     * @return {@code true} if the two dates are in the same year
     */
    public static boolean isSameYear(DateTime one, DateTime two) {
        return one.getYear() == two.getYear();
    }

    /**
     * @return {@code true} if the two dates are in the same month of the same year
     */
    public static boolean isSameYearAndMonth(DateTime one, DateTime two) {
        return isSameYear(one, two) && one.getMonthOfYear() == two.getMonthOfYear();
    }

    /**
     * @return {@code true} if the first date is before or equal to the second date
     */
    public static boolean isOnOrBefore(DateTime date, DateTime reference) {
        // isEqual compares instants only, so the same moment in two different zones counts as
        // equal.
        return date.isEqual(reference) || date.isBefore(reference);
    }

    /**
     * @return {@code true} if the first date is after or equal to the second date
     */
    public static boolean isOnOrAfter(DateTime date, DateTime reference) {
        return date.isEqual(reference) || date.isAfter(reference);
    }

    /**
     * Returns the earliest of the first element of timesTime and every multi-day start, or null
     * when both collections are empty. Only the first element of timesTime is read, so that
     * collection must iterate in ascending order. The zone sets field values, not the comparison.
     */
    public static DateTime earliestDate(Collection<Date> timesTime, Collection<SimpleMultiDay> daysTime, TimeZone timeZone) {
        final DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(timeZone);
        DateTime earliest = null;
        if (!timesTime.isEmpty()) {
            earliest = new DateTime(timesTime.iterator().next(), dateTimeZone);
        }
        if (!daysTime.isEmpty()) {
            for (SimpleMultiDay k : daysTime) {
                DateTime today = new DateTime(k.getStart(), dateTimeZone);
                if (earliest == null) {
                    earliest = today;
                } else if (isOnOrBefore(today, earliest)) {
                    earliest = today;
                }
            }
        }
        return earliest;
    }

    /**
     * Mirror of earliestDate using the last element of timesTime and every multi-day end. Returns
     * null when both collections are empty.
     */
    public static DateTime latestDate(Collection<Date> timesTime, Collection<SimpleMultiDay> daysTime, TimeZone timeZone) {
        final DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(timeZone);
        DateTime latest = null;
        if (!timesTime.isEmpty()) {
            // A Collection has no direct last-element access, so it is copied to an array to take
            // the last item in iteration order.
            final Date[] times = timesTime.toArray(new Date[timesTime.size()]);
            latest = new DateTime(times[times.length - 1], dateTimeZone);
        }
        if (!daysTime.isEmpty()) {
            for (SimpleMultiDay k : daysTime) {
                DateTime today = new DateTime(k.getEnd(), dateTimeZone);
                if (latest == null) {
                    latest = today;
                } else if (isOnOrAfter(today, latest)) {
                    latest = today;
                }
            }
        }
        return latest;
    }

    /**
     * A calendar in the device's default zone set to the given time.
     */
    public static Calendar toCalendar(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }

    public static Calendar getCalendar(long timeMillis, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }

    /**
     * The start (midnight) of the day holding the given time, in the default zone.
     */
    public static long toDayStart(long timeMillis) {
        Calendar calendar = toCalendar(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The given time as the default-zone calendar holds it.
     */
    public static long toCalendarTime(long timeMillis) {
        return toCalendar(timeMillis).getTimeInMillis();
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String formatDateTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(timeMillis));
    }

    // Helper to split old and new weekend checking

    static class WeekendHelper {
        private WeekendHelper() {
        }

        protected boolean isWeekend(int day, Locale locale) {
            return (day == Calendar.SATURDAY) || (day == Calendar.SUNDAY);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    static class IcuWeekendHelper extends WeekendHelper {

        /**
         * One ICU Calendar per locale, created on first use and never removed.
         */
        private final static Map<Locale, android.icu.util.Calendar> calendarCache = new HashMap<>();

        private IcuWeekendHelper() {
            super();
        }

        @Override
        protected boolean isWeekend(int day, Locale locale) {
            android.icu.util.Calendar cal = calendarCache.get(locale);
            if (cal == null) {
                cal = android.icu.util.Calendar.getInstance(locale);
                calendarCache.put(locale, cal);
            }
            // Only the onset and cease days are compared. A weekend longer than two days matches
            // only its first and last day.
            final int onset = cal.getWeekData().weekendOnset;
            final int cease = cal.getWeekData().weekendCease;

            return (day == onset) || (day == cease);
        }
    }
}
