/*
 * Wraps one ColoredAppointment as a list entry; it has no equals override, so entries compare by
 * identity.
 */
package unnamed;

import com.zenvonia.model.calendar.ColoredAppointment;

public class AppointmentItem extends ListItem {
    private final ColoredAppointment appointment;

    public AppointmentItem(ColoredAppointment appointment) {
        this.appointment = appointment;
    }

    public ColoredAppointment getAppointment() {
        return appointment;
    }
}
