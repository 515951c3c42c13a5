/*
 * Turns the time between two instants into a localized age label, using the largest unit that
 * fits, from weeks down to seconds. formatAgeSince measures from the current time back to the
 * given instant.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.android.R;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import roboguice.util.Ln;

/**
 * Helper class for generic age handling and formatting.
 */
public class AgeFormatter {
    /**
     * Formats the age since given time (now minus then).
     *
     * @return age string
     */
    public static String formatAgeSince(Context context, DateTime then) {
        DateTime now = new DateTime();
        return formatAgeBetween(context, now, then);
    }

    public static String formatAgeBetween(Context context, DateTime from, DateTime to) {
        String ret;

        // Duration(start, end) is end minus start, so this is from minus to. With from as now and
        // to in the past, the duration is positive.
        Duration duration = new Duration(to, from);
        long days = duration.getStandardDays();
        // Each unit is reduced modulo the next larger one, so only its remainder is tested; 1 day
        // 3 h 20 min gives days=1, hours=3, minutes=20.
        long hours = duration.getStandardHours() % 24;
        long minutes = duration.getStandardMinutes() % 60;
        long seconds = duration.getStandardSeconds() % 60;

        // Weeks are floored: 20 days gives 2 weeks, while 13 days falls to the one-week label.
        if (days >= 14L) {
            // >= 14 days
            long weeks = days / 7; // floor
            ret = String.format(context.getString(R.string.age_weeks), weeks);
        } else if (days >= 7L) {
            // one week up to 13 days
            ret = context.getString(R.string.age_one_week);
        } else if (days >= 2L) {
            ret = String.format(context.getString(R.string.age_days), days);
        } else if (days >= 1L) {
            ret = context.getString(R.string.age_one_day);
        } else if (hours >= 2L) {
            ret = String.format(context.getString(R.string.age_hours), hours);
        } else if (hours >= 1L) {
            ret = context.getString(R.string.age_one_hour);
        } else if (minutes >= 2L) {
            ret = String.format(context.getString(R.string.age_minutes), minutes);
        } else if (minutes >= 1L) {
            ret = context.getString(R.string.age_one_minute);
        } else if (seconds >= 0L) {
            ret = context.getString(R.string.age_seconds);
        } else {
            // negative duration
            Ln.v("got strange duration: days=%s, hours=%s, minutes=%s, seconds=%s", days, hours, minutes, seconds);
            ret = context.getString(R.string.age_unknown);
        }

        return ret;
    }
}
