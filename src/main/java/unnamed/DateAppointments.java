/*
 * Pairs a date with the set of appointments on it as a list entry, keeping the given set
 * reference. Equality and hash use only the date, and the getClass check rejects subclasses. So
 * two entries for one date are equal whatever their appointments.
 */
package unnamed;

import com.zenvonia.model.calendar.ColoredAppointment;

import java.util.Set;

import org.joda.time.DateTime;

public class DateAppointments extends ListItem {

    private final DateTime date;
    private final Set<ColoredAppointment> appointments;

    public DateAppointments(DateTime date, Set<ColoredAppointment> appointments) {
        this.date = date;
        this.appointments = appointments;
    }

    public DateTime getDate() {
        return date;
    }

    public Set<ColoredAppointment> getAppointments() {
        return appointments;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        DateAppointments that = (DateAppointments) obj;
        return this.date.equals(that.date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
