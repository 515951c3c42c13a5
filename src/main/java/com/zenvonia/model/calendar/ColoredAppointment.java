/*
 * Pairs an appointment with a color value and passes the title, location, type and ordering
 * through to the wrapped appointment. Two instances are equal only when their colors match and the
 * wrapped appointments are equal by their own equals. The hash combines the same two parts.
 */
package com.zenvonia.model.calendar;

public class ColoredAppointment implements Comparable<ColoredAppointment> {

    private final Appointment mAppointment;
    private final int mColor;

    public ColoredAppointment(Appointment appointment, int color) {
        mAppointment = appointment;
        mColor = color;
    }

    public String getTitle() {
        return mAppointment.getTitle();
    }

    public String getLocation() {
        return mAppointment.getLocation();
    }

    public Appointment.Type getType() {
        return mAppointment.getType();
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public int compareTo(ColoredAppointment another) {
        // Ordering ignores the color and follows the wrapped appointments' start calendars.
        return mAppointment.compareTo(another.mAppointment);
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ColoredAppointment that = (ColoredAppointment) o;

        if (mColor != that.mColor) {
            return false;
        }
        if (!mAppointment.equals(that.mAppointment)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = mAppointment.hashCode();
        result = 31 * result + mColor;
        return result;
    }
}
