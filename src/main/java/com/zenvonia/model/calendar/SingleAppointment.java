/*
 * Appointment subclass adding no state; it forwards title, begin time and type unchanged.
 */
package com.zenvonia.model.calendar;

public class SingleAppointment extends Appointment {

    public SingleAppointment(final String title, final String beginTime, final Type type) {
        super(title, beginTime, type);
    }
}
