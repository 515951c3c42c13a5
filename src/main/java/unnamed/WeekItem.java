/*
 * Holds the cells of one grid row of a MonthItem in the order they were added, with a link back to
 * that month.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

/**
 * One week in a month.
 */
public class WeekItem extends ListItem {
    private final MonthItem month;
    private final List<CalendarCell> cells;

    public WeekItem(MonthItem month) {
        this.month = month;
        this.cells = new ArrayList<>();
    }

    public void addCell(CalendarCell cell) {
        cells.add(cell);
    }

    public MonthItem getMonth() {
        return month;
    }

    public List<CalendarCell> getCells() {
        return cells;
    }

    /**
     * Only cells inside the month can match, so a date shown as a leading or trailing day returns
     * null here.
     */
    public CalendarCell findCell(DateTime date) {
        for (CalendarCell cell : cells) {
            if (cell.isInMonth() && cell.getDate().isEqual(date)) {
                return cell;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        WeekItem weekItem = (WeekItem) obj;
        // Two rows are equal when their cells have the same dates in the same order and their
        // months share year and month.
        return cells.equals(weekItem.cells) && month.equals(weekItem.month);
    }

    @Override
    public int hashCode() {
        int result = cells.hashCode();
        result = 31 * result + month.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "WeekItem{"
                + "days=" + Arrays.toString(cells.toArray())
                + ", month=" + month.getLabel()
                + '}';
    }
}
