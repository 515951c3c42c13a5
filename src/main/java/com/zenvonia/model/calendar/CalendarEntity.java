/*
 * Holds one calendar's appointments grouped by calendar day, along with its id, title, color and
 * access level. addSingleAppointment splits an appointment that spans several days into one piece
 * per day and files each piece under the day it starts. getAppointments and hasDayAppointments
 * read those pieces back by day. isInAppointment checks the pieces on an option's day to decide
 * whether the option clashes with this calendar. All appointment state lives in the day map.
 */
package com.zenvonia.model.calendar;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.api.v2.model.Option;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class CalendarEntity {

    private String mId;
    private String mCalendarTitle;
    private int mCalendarColor;
    private int mCalendarAccessLevel;

    /**
     * Maps a day to the pieces starting on it; each list is created on first use and is handed out
     * as-is by getAppointments.
     */
    private HashMap<Day, List<Appointment>> mDayAppointments;

    public CalendarEntity(final String id, final int calendarColor, final String calendarTitle, int calendarAccessLevel) {

        mId = id;
        mCalendarColor = calendarColor;
        mCalendarTitle = calendarTitle;

        mDayAppointments = new HashMap<>();
        mCalendarAccessLevel = calendarAccessLevel;
    }

    public void addSingleAppointment(final SingleAppointment singleAppointment) {

        final DateTime fromDateTime = new DateTime(singleAppointment.getType().getStartCalendar());
        final DateTime toDateTime = new DateTime(singleAppointment.getType().getEndCalendar());

        final boolean isAllDay = singleAppointment.isAllDay();

        // Number of midnights between the start day and the end day, each taken at its start of
        // day; the time within the day does not change it.
        final Days daysBetweenFromAndToDateTime = Days.daysBetween(fromDateTime.withTimeAtStartOfDay(), toDateTime.withTimeAtStartOfDay());
        final int totalDaysOfEvent = daysBetweenFromAndToDateTime.getDays();

        Calendar appointmentStartCalendar = singleAppointment.getType().getStartCalendar();
        Calendar appointmentEndCalendar = singleAppointment.getType().getEndCalendar();

        // All-day events end on the day after their last day, so counting starts at 1. The loop
        // runs totalDaysOfEvent times for all-day events and totalDaysOfEvent + 1 times for timed
        // ones.
        int dayIndexer = (isAllDay ? 1 : 0);

        try {

            // Example: a timed event from Monday 22:00 to Wednesday 02:00 has 2 days and gives
            // Monday 22:00 to 23:59:59, Tuesday 00:00:00 to 23:59:59 and Wednesday 00:00 to 02:00.
            // An all-day event from Monday to Thursday has 3 days and gives Monday, Tuesday and
            // Wednesday pieces.
            do {

                // A timed event within one day, or an all-day event covering exactly one day, is
                // stored as a single piece that uses its own calendars.
                if (totalDaysOfEvent == 0 || (totalDaysOfEvent == 1 && isAllDay)) {
                    // nothing to do, a single-day appointment keeps its original start and end
                } else {
                    // Each piece gets its own calendar copies, since the next round shifts them
                    // with add and would otherwise move pieces already stored.
                    appointmentStartCalendar = (Calendar) appointmentStartCalendar.clone();
                    appointmentEndCalendar = (Calendar) appointmentEndCalendar.clone();
                    // First piece: a timed event runs from its real start to 23:59:59 of its first
                    // day; an all-day event runs from its start day to the next day.
                    if (dayIndexer == 0 || (dayIndexer == 1 && isAllDay)) {

                        // All day events end on the next day, all others on the same day

                        if (isAllDay) {
                            appointmentEndCalendar = Calendar.getInstance();
                            appointmentEndCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                            appointmentEndCalendar.set(Calendar.YEAR, appointmentStartCalendar.get(Calendar.YEAR));
                            appointmentEndCalendar.set(Calendar.MONTH, appointmentStartCalendar.get(Calendar.MONTH));
                            appointmentEndCalendar.set(Calendar.DAY_OF_MONTH, appointmentStartCalendar.get(Calendar.DAY_OF_MONTH));
                            appointmentEndCalendar.add(Calendar.DAY_OF_MONTH, 1);
                        } else {
                            appointmentEndCalendar.setTime(fromDateTime.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59).toDate());
                        }

                    } else {
                        // Day between
                        if (dayIndexer < totalDaysOfEvent) {
                            // Middle days: a timed piece clears the start time and shifts both
                            // calendars one day, running from 00:00:00 to 23:59:59; an all-day
                            // piece shifts both calendars one day.
                            if (isAllDay) {
                                appointmentStartCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                appointmentEndCalendar.add(Calendar.DAY_OF_MONTH, 1);
                            } else {
                                appointmentStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
                                appointmentStartCalendar.set(Calendar.MINUTE, 0);
                                appointmentStartCalendar.set(Calendar.SECOND, 0);
                                appointmentStartCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                appointmentEndCalendar.add(Calendar.DAY_OF_MONTH, 1);
                            }
                        } else {
                            // Day finale
                            if (dayIndexer == totalDaysOfEvent) {
                                // Last day: an all-day piece shifts one more day, ending on the
                                // event's end day; a timed piece runs from midnight to the real
                                // end.
                                if (isAllDay) {
                                    appointmentStartCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                    appointmentEndCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                } else {
                                    appointmentStartCalendar = toDateTime.withTimeAtStartOfDay().toGregorianCalendar();
                                    appointmentEndCalendar = toDateTime.toGregorianCalendar();
                                }
                            }
                        }
                    }
                }

                // The key reads day, month and year in the piece calendar's own time zone, which
                // is UTC for all-day pieces.
                final Day key = new Day(appointmentStartCalendar);

                List<Appointment> appointmentList = mDayAppointments.get(key);

                if (appointmentList == null) {
                    appointmentList = new ArrayList<>();
                    mDayAppointments.put(key, appointmentList);
                }

                if (isAllDay) {
                    appointmentList.add(new SingleAppointment(singleAppointment.getTitle(), singleAppointment.getLocation(), new Appointment.AllDay(appointmentStartCalendar, appointmentEndCalendar)));
                } else {
                    appointmentList.add(new SingleAppointment(singleAppointment.getTitle(), singleAppointment.getLocation(), new Appointment.FromTo(appointmentStartCalendar, appointmentEndCalendar)));
                }

                dayIndexer = dayIndexer + 1;

            } while (dayIndexer < totalDaysOfEvent + 1);

        } catch (Exception e) {
            Crashlytics.log("totalDaysOfEvent=" + totalDaysOfEvent);
            Crashlytics.log("mDayAppointments=" + mDayAppointments.size());
            Crashlytics.logException(e);
        } catch (Error e) {
            Crashlytics.log("totalDaysOfEvent=" + totalDaysOfEvent);
            Crashlytics.log("mDayAppointments=" + mDayAppointments.size());
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns a list of appointments for this day
     */
    public List<Appointment> getAppointments(final long dayTimestamp) {
        return getAppointments(new Day(new Date(dayTimestamp)));
    }

    public List<Appointment> getAppointments(final Date date) {
        return getAppointments(new Day(date));
    }

    public List<Appointment> getAppointments(final Day day) {
        final List<Appointment> list = mDayAppointments.get(day);

        // A day with no pieces gets a new empty list that is not stored, so adding to it changes
        // nothing; a day with pieces returns the stored list itself.
        return list == null ? new ArrayList<Appointment>() : list;
    }

    public int getCalendarAccessLevel() {
        return mCalendarAccessLevel;
    }

    /**
     * Returns true if the option's day has an all day appointment or an appointment
     * that is in or near the time of the option.
     */
    public boolean isInAppointment(Option option) {
        // Looks up the option's day and returns true at the first all-day piece, or at the first
        // piece the option's isInOrNearTime check accepts when given 15 and the piece's start and
        // end calendars.
        List<Appointment> calendarDayAppointments = getAppointments(option.getCalendarDateTime());

        if (calendarDayAppointments.size() != 0) {
            // has appointment of this day

            Iterator<Appointment> iterator = calendarDayAppointments.iterator();
            Appointment.Type time;
            while (iterator.hasNext()) {
                Appointment calendarAppointments = iterator.next();
                time = calendarAppointments.getType();

                if (calendarAppointments.isAllDay()) {
                    return true;
                }

                if (option.isInOrNearTime(15, time.getStartCalendar(), time.getEndCalendar())) {
                    return true;
                }
            }

        }

        return false;
    }

    public boolean hasDayAppointments(final Date date) {
        return hasDayAppointments(new Day(date));
    }

    public boolean hasDayAppointments(final Day day) {
        // True only when the day has a stored list holding at least one piece.
        return mDayAppointments.get(day) != null ? mDayAppointments.get(day).size() > 0 : false;
    }

    public int getCalendarColor() {
        return mCalendarColor;
    }

    public String getCalendarTitle() {
        return mCalendarTitle;
    }

    public String getId() {
        return mId;
    }

    /**
     * Value key for the day map; the month is the zero-based Calendar month, so toString adds 1
     * and prints with no zero padding.
     */
    public static class Day {
        final int mDayOfMonth;
        final int mMonth;
        final int mYear;

        public Day(final Calendar calendar) {
            mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            mMonth = calendar.get(Calendar.MONTH);
            mYear = calendar.get(Calendar.YEAR);
        }

        public Day(final Date date) {
            final Calendar cal = Calendar.getInstance();
            // Reads the fields in the default time zone, so the same instant can fall on a
            // different Day than it would from a Calendar in UTC.
            cal.setTimeInMillis(date.getTime());

            mDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            mMonth = cal.get(Calendar.MONTH);
            mYear = cal.get(Calendar.YEAR);
        }

        @Override
        public String toString() {
            return mYear + "-" + (mMonth + 1) + "-" + mDayOfMonth;
        }

        @Override
        public boolean equals(Object o) {

            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            final Day day = (Day) o;

            if (mDayOfMonth != day.mDayOfMonth) {
                return false;
            }
            if (mMonth != day.mMonth) {
                return false;
            }
            if (mYear != day.mYear) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // hashCode and equals use the same three fields, so Day objects built from different
            // times of the same day find the same map entry.
            int result = mDayOfMonth;
            result = 31 * result + mMonth;
            result = 31 * result + mYear;
            return result;
        }
    }
}
