/*
 * Builds display strings for poll options: a latest-activity label from two timestamps, a joined
 * list of distinct option days, one text per option, and a joined list of time-slot ranges. Date
 * pieces come from the inherited formatDateFromContext and formatTimeRangeFromContext with
 * DatePattern choices. Lists are joined with ParticipationText.joinWithConjunction.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.model.TimeSlotTimes;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;

public class OptionFormatter extends DateFormatUtils{
    public static String formatLatestActivity(Context ctx, long createdAt, long updatedAt) {
        // Period splits the difference into fields, each a remainder after the larger units; 1 day
        // 3 h 5 min gives days=1, hours=3, minutes=5.
        Period p = new Period(createdAt, updatedAt);
        int years = p.getYears();
        int months = p.getMonths();
        int weeks = p.getWeeks();
        int days = p.getDays();
        int hours = p.getHours();
        int minutes = p.getMinutes();

        String activity;

        //a week or more ago: show the short date
        if (years > 0 || months > 0 || weeks > 0) {
            // Shows createdAt as a short date, not the age.
            activity = formatDateFromContext(ctx, TimeZone.getDefault(), createdAt, DateFormatUtils.DatePattern.SHORT_DATE, false);
        } else if (days > 1) {
            activity = formatDateFromContext(ctx, TimeZone.getDefault(), createdAt, DateFormatUtils.DatePattern.DAY_NAME_IN_WEEK_LONG, false);
        } else if (days == 1) {
            activity = ctx.getString(R.string.time_yesterday);
        } else if (hours > 0) {
            // One hour or more takes this branch; the hour count fills the format
            // placeholder.
            activity = String.format(ctx.getString(R.string.time_hours), hours);
        } else if (minutes > 1) {
            activity = String.format(ctx.getString(R.string.time_minutes), minutes);
        } else {
            activity = ctx.getString(R.string.time_just_now);
        }

        // Every result carries the latest-activity prefix.
        return String.format("%s: %s", ctx.getString(R.string.latest_activity), activity);
    }
    
    public static String formatOptionDays(Context context, TimeZone timeZone, List<Option> options) {
        String r = "";
        // A null or empty list gives an empty string.
        if (options != null && options.size() > 0) {
            List<String> ord = new ArrayList<>(options.size());
            for (Option option : options) {
                String day = option.getDayString(context, timeZone);
                // Keeps only the first occurrence of each day text, in input order.
                if (!ord.contains(day)) {
                    ord.add(day);
                }
            }
            r = ParticipationText.joinWithConjunction(",", context.getString(R.string.and), true, ord);
        }
        return r;
    }
    
    public static List<String> formatOptionTexts(Context context, List<Option> options, TimeZone timeZone) {
        // options must be non-null because they are iterated directly; the output keeps the input
        // order.
        List<String> ord = new ArrayList<>();
        for (Option option : options) {
            ord.add(formatOption(context, option, timeZone));
        }
        return ord;
    }

    private static String formatOption(Context context, Option option, TimeZone timeZone) {
        String r;
        if (option.optionType == com.zenvonia.models.Option.OptionType.TEXT) {
            // Text options show their raw text with no date formatting.
            r = option.text;
        } else {
            // A year appears only when a date's year differs from the current year. The current
            // year comes from the default zone, while start and end use the given zone.
            final int currentYear = DateTime.now().getYear();
            DateTime s = new DateTime(option.getStart(), DateTimeZone.forTimeZone(timeZone)).withTimeAtStartOfDay();
            DateTime e = new DateTime(option.getEnd(), DateTimeZone.forTimeZone(timeZone)).withTimeAtStartOfDay();
            StringBuilder sb = new StringBuilder();
            final boolean startInOtherYear = s.getYear() != currentYear;
            final boolean endInOtherYear = e.getYear() != currentYear;
            // Multi-day options render start, separator, end, and add a clock time on each side
            // unless the option is all-day.
            if (option.isMultiDay(timeZone)) {
                
                if (startInOtherYear) {
                    sb.append(formatDateFromContext(context, timeZone, option.getStart(), DatePattern.WEEKDAY_MONTH_DAY_YEAR_LONG, false));
                } else {
                    sb.append(formatDateFromContext(context, timeZone, option.getStart(), DatePattern.WEEKDAY_MONTH_DAY_LONG, false));
                }
                
                if (!option.isAllDay) {
                    sb.append(", ");
                    sb.append(formatDateFromContext(context, timeZone, option.getStart(), DatePattern.HOUR_AND_MINUTE_OF_DAY, false));
                }
                
                sb.append("\u2009\u2013\u2009");
                
                if (endInOtherYear) {
                    sb.append(formatDateFromContext(context, timeZone, option.getEnd(), DatePattern.WEEKDAY_MONTH_DAY_YEAR_LONG, false));
                } else {
                    sb.append(formatDateFromContext(context, timeZone, option.getEnd(), DatePattern.WEEKDAY_MONTH_DAY_LONG, false));
                }
                
                if (!option.isAllDay) {
                    sb.append(", ");
                    sb.append(formatDateFromContext(context, timeZone, option.getEnd(), DatePattern.HOUR_AND_MINUTE_OF_DAY, false));
                }
                
            } else {
                // A single-day all-day option with text puts that text before the date.
                if (option.isAllDay && !TextUtils.isEmpty(option.text)) {
                    sb.append(option.text);
                    sb.append(", ");
                }
                
                if (startInOtherYear) {
                    sb.append(formatDateFromContext(context, timeZone, option.getStart(), DatePattern.WEEKDAY_MONTH_DAY_YEAR_LONG, false));
                } else {
                    sb.append(formatDateFromContext(context, timeZone, option.getStart(), DatePattern.WEEKDAY_MONTH_DAY_LONG, false));
                }
                
                // Only TIME and FROM_TO add a time part; other types end after the date.
                switch (option.optionType) {
                    case TIME: {
                        sb.append(", ");
                        sb.append(option.getStartString(context, timeZone, DatePattern.HOUR_AND_MINUTE_OF_DAY, false));
                        break;
                    }
                    case FROM_TO: {
                        sb.append(", ");
                        sb.append(option.getFromToString(context, timeZone, false));
                        break;
                    }
                }
            }
            r = sb.toString();
        }
        return r;
    }
    
    public static String formatTimeSlots(Context context, List<TimeSlotTimes> descriptionList) {
        List<String> timeslotStrings = new ArrayList<>();
        for (int i = 0; i < descriptionList.size(); i++) {
            TimeSlotTimes timeSlotTimes = descriptionList.get(i);
            // time slots are shown in the default time zone
            timeslotStrings.add(formatTimeRangeFromContext(context, TimeZone.getDefault(), timeSlotTimes.getStartTime(), timeSlotTimes.getEndTime(), false));
        }
        // ", " serves both as separator and as the final conjunction.
        return ParticipationText.joinWithConjunction(", ", ", ", false, timeslotStrings);
    }
}
