/*
 * Base for calendar entries with a title, a location and a Type that is either AllDay or FromTo,
 * holding start and end calendars. FromTo turns its times into quarter-hour step indexes, hour
 * times 4 plus minute over 15, which drive the overlap and slot checks. The view and lane fields
 * hold layout state set by whoever places the appointment. Ordering goes through Type.compareTo on
 * the start calendars.
 */
package com.zenvonia.model.calendar;

import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

public abstract class Appointment implements Comparable<Appointment> {

    private final String mTitle;
    private final String mLocation;
    private final Type mType;

    /**
     * Layout state rather than appointment data; the view is null and the lane is 0 until their
     * setters are called.
     */
    private View mAppointmentView;
    private int mAppointmentLane;

    public Appointment(String title, String location, Type type) {
        mTitle = title;
        mLocation = location;
        mType = type;
    }

    public View getAppointmentView() {
        return mAppointmentView;
    }

    public void setAppointmentView(View appointmentView) {
        this.mAppointmentView = appointmentView;
    }

    public int getAppointmentLane() {
        return mAppointmentLane;
    }

    public void setAppointmentLane(int appointmentLane) {
        this.mAppointmentLane = appointmentLane;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLocation() {
        return mLocation;
    }

    public Type getType() {
        return mType;
    }

    public boolean isAllDay() {
        return mType instanceof AllDay;
    }

    /**
     * Only two timed appointments can overlap here; if either one is all-day, the result is false.
     */
    public boolean isInThisTime(Appointment otherAppointment) {

        if (otherAppointment.getType() instanceof FromTo && this.getType() instanceof FromTo) {
            return ((FromTo) mType).isInThisTime((FromTo) otherAppointment.getType());
        }

        return false;

    }

    /**
     * All-day appointments give false for every step.
     */
    public boolean isInTimeSlotsTime(int stepInTimeSlots) {
        if (this.getType() instanceof FromTo) {
            return ((FromTo) this.getType()).isInTimeSlotsTime(stepInTimeSlots);
        }

        return false;
    }

    @Override
    public int compareTo(Appointment another) {
        return this.mType.compareTo(another.getType());
    }

    public static abstract class Type {

        private Calendar startCalendar;
        private Calendar endCalendar;

        public Calendar getStartCalendar() {
            return startCalendar;
        }

        public Calendar getEndCalendar() {
            return endCalendar;
        }

        /**
         * Compares start calendars only; a missing start on either side gives -1, and equal starts
         * give 1, so 0 is never returned.
         */
        int compareTo(Type another) {

            if (startCalendar == null || another.getStartCalendar() == null) {
                return -1;
            }

            return startCalendar.before(another.getStartCalendar()) ? -1 : 1;
        }


    }

    public static class AllDay extends Type {

        public final int startYear;
        public final int startMonth;
        public final int startDay;

        public final int endYear;
        public final int endMonth;
        public final int endDay;

        public AllDay(Calendar startCalendar, Calendar endCalendar) {

            // Switches the passed calendars themselves to UTC before reading fields, so the
            // caller's calendar objects change zone too and the date fields are read as UTC dates.
            startCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            endCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));

            super.startCalendar = startCalendar;
            super.endCalendar = endCalendar;

            startYear = startCalendar.get(Calendar.YEAR);
            startMonth = startCalendar.get(Calendar.MONTH);
            startDay = startCalendar.get(Calendar.DATE);

            endYear = startCalendar.get(Calendar.YEAR);
            endMonth = startCalendar.get(Calendar.MONTH);
            endDay = startCalendar.get(Calendar.DATE);

        }

    }

    public static class FromTo extends Type {

        private final int mStartStep;
        private final int mEndStep;

        public FromTo(Calendar startCalendar, Calendar endCalendar) {
            super.startCalendar = startCalendar;
            super.endCalendar = endCalendar;

            // Quarter-hour step of the day: 14:50 gives 14 * 4 + 50 / 15 = 59. Only hour and
            // minute are read, so an end on the following day counts from that day's midnight.
            mStartStep = startCalendar.get(Calendar.HOUR_OF_DAY) * 4 + startCalendar.get(Calendar.MINUTE) / 15;
            mEndStep = endCalendar.get(Calendar.HOUR_OF_DAY) * 4 + endCalendar.get(Calendar.MINUTE) / 15;
        }

        /**
         * Returns true if "stepInTimeSlots" is greater than the start step AND less than
         * or equal to the end step
         */
        public boolean isInTimeSlotsTime(int stepInTimeSlots) {
            // With start step 36 and end step 40, step 36 gives false and step 40 gives true.
            return stepInTimeSlots > mStartStep && stepInTimeSlots <= mEndStep;
        }

        /**
         * Returns true if the other "FromTo" appointment overlaps the time frame of this appointment
         */
        public boolean isInThisTime(FromTo otherAppointment) {
            // Both bounds are strict, so back-to-back ranges 36 to 40 and 40 to 44 do not overlap,
            // while 36 to 40 and 39 to 44 do.
            return otherAppointment.mEndStep > mStartStep && otherAppointment.mStartStep < mEndStep;
        }

        public int getStartStep() {
            return mStartStep;
        }

        public int getEndStep() {
            return mEndStep;
        }

        public int getStepsDuration() {
            return mEndStep - mStartStep;
        }
    }


}
