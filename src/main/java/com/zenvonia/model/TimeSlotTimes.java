/*
 * Represents one entry on the week grid as a day plus a range of quarter-hour steps, and converts
 * between that form and the API Option, which carries epoch-millisecond start and end times. The
 * Option constructor splits an option's start into a day and a step index and derives the step
 * count from its end. getStartTime, getEndTime and asOption rebuild millisecond times from the day
 * and the steps. equals and isInTimes match two entries when their step ranges overlap, so
 * different but overlapping slots compare equal.
 */
package com.zenvonia.model;

import com.zenvonia.api.v2.model.Option;
import com.zenvonia.fragments.wizard.WizardTimeSlotsFragment;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import roboguice.util.Ln;

import unnamed.CalendarUtils;

/*
 * This objects holds the start times in Date format and the start and stop position in the TimeSlots (Weekview).
 */
public class TimeSlotTimes implements Serializable, Comparable<TimeSlotTimes> {

    /**
     * Day the steps count from; getStartTime and getEndTime keep its date and replace only the
     * hour and minute.
     */
    public final Date date;

    /**
     * startStep is the index of the first quarter-hour step in the day; stepCount is the number of
     * steps covered, 0 for a single point in time.
     */
    public int startStep;
    public int stepCount;

    private static final long STEP_LENGTH_MILLIS = 900000L;

    public TimeSlotTimes(Date date, int startStep, int stepCount) {
        this.date = date;
        this.startStep = startStep;
        this.stepCount = stepCount;
    }

    public TimeSlotTimes(Option option) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(option.getStart());
        long startTime = CalendarUtils.toDayStart(option.getStart());
        date = new Date(startTime);
        // The step is the hour times stepsPerHour plus whole quarter hours; minutes inside a
        // quarter are dropped, so a 09:40 start lands on the step for 09:30.
        startStep = (startCalendar.get(Calendar.HOUR_OF_DAY) * WizardTimeSlotsFragment.stepsPerHour) + (startCalendar.get(Calendar.MINUTE) / 15);

        if (com.zenvonia.models.Option.OptionType.FROM_TO.equals(option.optionType)) {
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(option.getEnd());

            int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
            // An end at hour 0 on a later day than the start counts as hour 24, so an option
            // running from 22:00 to midnight reaches the end of its own day instead of getting a
            // negative count.
            if (endHour == 0 && endCalendar.get(Calendar.DAY_OF_YEAR) > startCalendar.get(Calendar.DAY_OF_YEAR)) {
                endHour = 24;
            }

            // Step count is the end step minus the start step; an end of 24:00 gives an end step
            // of 24 times stepsPerHour.
            stepCount = (endHour * WizardTimeSlotsFragment.stepsPerHour) + (endCalendar.get(Calendar.MINUTE) / 15) - startStep;
        } else if (com.zenvonia.models.Option.OptionType.TIME.equals(option.optionType)) {
            // A point in time covers no steps; for any other option type stepCount keeps its
            // default of 0.
            stepCount = 0;
        }

    }

    /**
     * Index of the first step after the range, so the range is half-open.
     */
    public int getEndSteps() {
        return startStep + stepCount;
    }

    public long getStartTime() {
        // Decodes a step at four steps per hour: step 38 gives hour 9 and minute (38 % 4) * 15 =
        // 30. Seconds and milliseconds are kept from date.
        int hours = startStep / 4;
        int minutes = (startStep % 4) * 15;

        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(date.getTime());
        startTime.set(Calendar.HOUR_OF_DAY, hours);
        startTime.set(Calendar.MINUTE, minutes);

        return startTime.getTimeInMillis();

    }

    public long getEndTime() {
        // End step 96 gives hour 24, which a lenient Calendar rolls over to 00:00 of the next day,
        // matching the hour-24 case in the Option constructor.
        int hours = (startStep + stepCount) / 4;
        int minutes = ((startStep + stepCount) % 4) * 15;

        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(date.getTime());
        startTime.set(Calendar.HOUR_OF_DAY, hours);
        startTime.set(Calendar.MINUTE, minutes);

        return startTime.getTimeInMillis();
    }


    public TimeSlotTimes copyTimes() {
        // Makes a new Date so the copy and the original do not share one mutable Date object.
        return new TimeSlotTimes(new Date(date.getTime()), startStep, stepCount);
    }

    /**
     * Keeps this slot's steps but places them on the day of startTime.
     */
    public TimeSlotTimes copyTimes(Date startTime) {
        return new TimeSlotTimes(new Date(startTime.getTime()), startStep, stepCount);
    }

    public Option asOption(boolean timezoneSupport) {
        Option option = new Option();
        option.setStart(getStartTime());
        option.setEnd(getEndTime());

        option.isTimeZoneSupport = timezoneSupport;

        // A zero step count gives equal start and end, so the option becomes a TIME point; any
        // positive count makes it a FROM_TO range.
        if (option.getStart() == option.getEnd()) {
            option.optionType = com.zenvonia.models.Option.OptionType.TIME;
        } else {
            option.optionType = com.zenvonia.models.Option.OptionType.FROM_TO;
        }

        Ln.v("created option from time slot:");

        Ln.v("- source: date=%s, start=%d, count=%d", CalendarUtils.formatDate(date), startStep, stepCount);
        Ln.v("- target: start=%s (%d), end=%s (%d)", CalendarUtils.formatDateTime(option.getStart()), option.getStart(), CalendarUtils.formatDateTime(option.getEnd()), option.getEnd());
        Ln.v("- as string: %s", option);

        return option;
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof TimeSlotTimes) {
            TimeSlotTimes sb = (TimeSlotTimes) o;

            // Days are compared by year and day of year in the default time zone, so the time of
            // day stored in date does not matter.
            Calendar dateDate = Calendar.getInstance(Locale.getDefault());
            dateDate.setTime(date);

            Calendar dateComparise = Calendar.getInstance(Locale.getDefault());
            dateComparise.setTime(sb.date);

            if (dateDate.get(Calendar.YEAR) == dateComparise.get(Calendar.YEAR) &&
                    dateDate.get(Calendar.DAY_OF_YEAR) == dateComparise.get(Calendar.DAY_OF_YEAR)) {

                int stepsAndCoutnComparise = sb.startStep + sb.stepCount;

                // Four overlap checks: this start inside the other range, this end inside it, this
                // range inside it, or the other range inside this one. Start 8 count 4 and start
                // 10 count 4 match because end 12 falls in 10 to 14, while start 8 count 2 only
                // touches 10 and does not match.
                if (startStep >= sb.startStep && startStep < stepsAndCoutnComparise) {
                    return true;
                }

                if (startStep + stepCount > sb.startStep && startStep + stepCount <= stepsAndCoutnComparise) {
                    return true;
                }

                if (sb.startStep <= startStep && sb.startStep + sb.stepCount >= startStep + stepCount) {
                    return true;
                }

                if (startStep <= sb.startStep && startStep + stepCount >= sb.startStep + sb.stepCount) {
                    return true;
                }
            }
            return false;
        }
        return false;

    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + startStep;
        result = 31 * result + stepCount;
        return result;
    }

    /**
     * Same four overlap checks as equals but with no day comparison, so slots on different days
     * with overlapping steps match.
     */
    public boolean isInTimes(TimeSlotTimes timeslot) {
        int stepsAndCoutnComparise = timeslot.startStep + timeslot.stepCount;

        if (startStep >= timeslot.startStep && startStep < stepsAndCoutnComparise) {
            return true;
        }

        if (startStep + stepCount > timeslot.startStep && startStep + stepCount <= stepsAndCoutnComparise) {
            return true;
        }

        if (timeslot.startStep <= startStep && stepsAndCoutnComparise >= startStep + stepCount) {
            return true;
        }

        if (startStep <= timeslot.startStep && startStep + stepCount >= timeslot.startStep + timeslot.stepCount) {
            return true;
        }

        return false;

    }

    @Override
    public String toString() {
        return CalendarUtils.formatDateTime(getStartTime()) + " - " + CalendarUtils.formatDateTime(getEndTime());
    }

    @Override
    public int compareTo(TimeSlotTimes another) {
        // Orders by start step alone; equal starts give 1 from both sides, and 0 is never
        // returned.
        return startStep >= another.startStep ? 1 : -1;
    }
}
