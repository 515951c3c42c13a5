/*
 * Holds a date range with an all-day flag, converts it to and from the API Option with the
 * multi-day type, and renders it as a short localized range label. Instances come from an Option
 * or from two Dates. Equality covers start, end and the flag, so ranges can be compared or used as
 * hash keys.
 */
package com.zenvonia.model.calendar;

import android.content.Context;

import com.zenvonia.api.v2.model.Option;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;

import unnamed.DateFormatUtils;

public class SimpleMultiDay implements Serializable {

    private final Date mStart;
    private final Date mEnd;
    /**
     * Starts as true, so a range built from two Dates is all-day; only the Option constructor can
     * set it to false.
     */
    private boolean mIsAllDay = true;

    public SimpleMultiDay(Option option) {
        mStart = new Date(option.getStart());
        mEnd = new Date(option.getEnd());
        mIsAllDay = option.isAllDay;
    }

    public SimpleMultiDay(Date start, Date end) {
        this.mStart = start;
        this.mEnd = end;
    }

    public Date getStart() {
        return mStart;
    }

    public Date getEnd() {
        return mEnd;
    }

    public boolean isAllDay() {
        return mIsAllDay;
    }

    /**
     * Round-trips with the Option constructor: start, end and all-day come back unchanged, and
     * time-zone support is set to the opposite of all-day.
     */
    public Option toOption() {
        Option option = new Option();
        option.optionType = com.zenvonia.models.Option.OptionType.MULTI_DAY;
        option.setStart(mStart.getTime());
        option.setEnd(mEnd.getTime());
        option.isAllDay = mIsAllDay;
        option.isTimeZoneSupport = !mIsAllDay;
        return option;
    }

    public String getTimeText(Context context, TimeZone timeZone) {
        int currentYear = DateTime.now().getYear();

        StringBuilder stringBuilder = new StringBuilder();

        DateTime start = new DateTime(mStart);
        DateTime end = new DateTime(mEnd);
        // Year and month are compared in Joda's default zone, while the text is formatted in
        // timeZone. The start gets DAY_IN_MONTH only when the months match and the start lies in
        // the current year or in the end's year. For example, 3 to 7 March of one year prints just
        // the day for the start, leaving month and year to the end part. Every other case uses
        // DAY_AND_MONTH_SHORT.
        if (start.getYear() == currentYear || start.getYear() == end.getYear()) {
            // Year matches or is the same for paired date.
            if (start.getMonthOfYear() == end.getMonthOfYear()) {
                // Month also matches
                stringBuilder.append(DateFormatUtils.formatDateFromContext(context, timeZone, mStart.getTime(),
                        DateFormatUtils.DatePattern.DAY_IN_MONTH, false));
            } else {
                stringBuilder.append(DateFormatUtils.formatDateFromContext(context, timeZone, mStart.getTime(),
                        DateFormatUtils.DatePattern.DAY_AND_MONTH_SHORT, false));
            }
        } else {
            stringBuilder.append(DateFormatUtils.formatDateFromContext(context, timeZone, mStart.getTime(),
                    DateFormatUtils.DatePattern.DAY_AND_MONTH_SHORT, false));

        }
        // Thin space, en dash, thin space separates the two parts; the end part always carries
        // day, month and year.
        stringBuilder.append("\u2009\u2013\u2009").
                append(DateFormatUtils.formatDateFromContext(context, timeZone, mEnd.getTime(),
                        DateFormatUtils.DatePattern.DAY_AND_MONTH_AND_YEAR_SHORT, false));


        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SimpleMultiDay) {
            SimpleMultiDay other = (SimpleMultiDay) o;
            return other.mStart.equals(mStart) && other.mEnd.equals(mEnd) && other.mIsAllDay == mIsAllDay;
        }
        return false;
    }

    /**
     * Uses the same three fields as equals, so equal ranges hash alike.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = (31 * result) + mStart.hashCode();
        result = (31 * result) + mEnd.hashCode();
        result = (31 * result) + (mIsAllDay ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SimpleMultiDay{from=" + mStart +
                ", to=" + mEnd +
                ", isAllDay=" + mIsAllDay + '}';
    }
}
