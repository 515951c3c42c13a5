/*
 * Holds one day of a month grid. It keeps the date and the flags worked out once at construction
 * from the owning month and today. It also keeps the appointments shown on that day and the
 * display state that callers change: selection, range position, focus, highlight and enabled.
 * Equality and hashing depend only on the date.
 */
package unnamed;

import com.zenvonia.model.calendar.ColoredAppointment;

import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;

/**
 * Data structure for a day cell in the calendar.
 */
public class CalendarCell {

    private boolean inMonth;
    private boolean isPast;
    private boolean isToday;
    private boolean selectable;
    private boolean multiSelect;
    private boolean weekend;
    private DateTime date;
    private DateTime today;
    /**
     * TreeSet keeps appointments in their natural order and drops any that compare equal, so
     * ColoredAppointment must be Comparable for add to work.
     */
    private Set<ColoredAppointment> appointments = new TreeSet<>();

    // Cell state info
    private RangePosition state;
    private boolean selected;
    private boolean enabled;
    private boolean focused;
    private boolean highlighted;
    private WeekItem week;
    private MonthItem month;

    /**
     * The flags compare exact instants, and isToday needs date and today to be the same instant.
     * So today must have the same time of day as the cell dates, which MonthItem builds at start
     * of day. A cell is selectable only when it is in the owning month and not before today, so a
     * leading day from the previous month is never selectable.
     */
    CalendarCell(MonthItem month, WeekItem week, DateTime date, DateTime today, boolean multiSelect) {
        // Range position starts at NONE until a selection assigns FIRST, MIDDLE or LAST.
        state = RangePosition.NONE;
        this.month = month;
        this.week = week;
        this.date = date;
        this.today = today;
        this.multiSelect = multiSelect;
        this.inMonth = CalendarUtils.isSameYearAndMonth(month.getFirstDay(), this.date);
        this.isPast = this.date.isBefore(this.today);
        this.isToday = this.date.isEqual(this.today);
        this.selectable = this.inMonth && !this.isPast;
        // The weekend flag uses the default locale as read at construction, so a later locale
        // change does not update it.
        this.weekend = CalendarUtils.isWeekend(this.date, Locale.getDefault());
    }

    public WeekItem getWeek() {
        return week;
    }

    public DateTime getDate() {
        return date;
    }

    public boolean isInMonth() {
        return inMonth;
    }

    public boolean isPast() {
        return isPast;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public RangePosition getState() {
        return state;
    }

    public void setState(RangePosition state) {
        this.state = state;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean hasAppointments() {
        return appointments.size() > 0;
    }

    public Set<ColoredAppointment> getAppointments() {
        return appointments;
    }

    @Override
    public boolean equals(Object obj) {
        // Two cells are equal when their dates are the same instant; appointments, flags and
        // display state are ignored.
        return obj instanceof CalendarCell && ((CalendarCell) obj).getDate().isEqual(date);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + date.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CalendarCellDescriptor{" +
                "date=" + date.toString() +
                '}';
    }

    public enum RangePosition {
        NONE, FIRST, MIDDLE, LAST
    }
}
