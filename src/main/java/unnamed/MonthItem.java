/*
 * Builds one month of the calendar as a grid of seven-day weeks of CalendarCells. The grid starts
 * at the week containing the requested day and runs through the month's last week, so leading and
 * trailing days may belong to neighbouring months. It also prepares the month's header label and
 * the list of selectable cells. The passed Calendar acts as a moving cursor, and its time zone and
 * first day of week drive both the grid and the label.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Data structure for a month of day cells.
 */
public class MonthItem extends ListItem {

    private final List<WeekItem> weeks = new ArrayList<>();
    private final List<CalendarCell> selectableCells = new ArrayList<>();
    private final MonthLabel label;
    private final WeekdayHeaders weekdayHeaders;
    private final DateTime firstDay;
    private final DateTime day;
    private final DateTime lastDay;
    private final int month;
    private final int year;

    /**
     * month is 1-based as in Joda, while Calendar.MONTH is 0-based, and the week loop depends on
     * that difference. The given Calendar is changed and ends on the day after the last cell.
     */
    public MonthItem(int year, int month, int dayOfMonth, WeekdayHeaders weekdayHeaders, DateTime today, boolean multiSelect, Calendar calendar) {
        TimeZone timeZone = calendar.getTimeZone();
        DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(timeZone);

        this.month = month;
        this.year = year;
        this.weekdayHeaders = weekdayHeaders;
        this.firstDay = new DateTime(year, month, 1, 0, 0, dateTimeZone);
        this.day = firstDay.withDayOfMonth(dayOfMonth);
        this.lastDay = firstDay.dayOfMonth().withMaximumValue();

        // Months in today's year show only the month name, and other months show month and year;
        // the text is upper-cased in the default locale.
        String monthLabelText = year == today.getYear()
                ? DateFormatUtils.formatDateInDefaultLocale(timeZone, day.getMillis(), DateFormatUtils.DatePattern.MONTH_NAME_IN_YEAR_LONG, false, false)
                : DateFormatUtils.formatDateInDefaultLocale(timeZone, day.getMillis(), DateFormatUtils.DatePattern.MONTH_AND_YEAR_LONG, false, false);

        label = new MonthLabel(monthLabelText.toUpperCase());

        calendar.setTimeInMillis(day.getMillis());

        int firstDasyOfMonth = calendar.get(Calendar.DAY_OF_WEEK);
        int firstDayOfCalendar = calendar.getFirstDayOfWeek();
        // The offset moves the cursor back 0 to 6 days to the first day of the week. With Monday
        // first (2), a Wednesday (4) gives -2, and a Sunday (1) gives 1, which becomes 1 - 7 = -6.
        int firstWeekOffset = firstDayOfCalendar - firstDasyOfMonth;

        calendar.add(Calendar.DAY_OF_MONTH, (firstWeekOffset > 0 ? firstWeekOffset - 7 : firstWeekOffset));

        int cursorMonth = calendar.get(Calendar.MONTH);
        int cursorYear = calendar.get(Calendar.YEAR);

        // The check runs only after a full week, so the last week is always completed. cursorMonth
        // is 0-based and month is 1-based, so cursorMonth < month holds for this month and earlier
        // ones. For March (3) it holds in February (1) and March (2) but not April (3). cursorYear
        // < year keeps January running from a December start, and cursorYear <= year stops
        // December at the next January.
        while (((cursorMonth < month) || (cursorYear < year)) && (cursorYear <= year)) {
            WeekItem weekItem = new WeekItem(this);
            weeks.add(weekItem);
            for (int dayInWeek = 0; dayInWeek < 7; dayInWeek++) {
                // Each cell date is taken at start of day in the calendar's zone, so cells compare
                // by instant with other start-of-day values.
                DateTime date = new DateTime(calendar.getTime(), dateTimeZone).withTimeAtStartOfDay();

                CalendarCell cell = new CalendarCell(this, weekItem, date, today, multiSelect);
                weekItem.addCell(cell);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                cursorMonth = calendar.get(Calendar.MONTH);
                cursorYear = calendar.get(Calendar.YEAR);
                if (cell.isSelectable()) {
                    selectableCells.add(cell);
                }
            }
        }
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public DateTime getFirstDay() {
        return firstDay;
    }

    public List<WeekItem> getWeeks() {
        return weeks;
    }

    public int getWeekCount() {
        return weeks.size();
    }

    public DateTime getLastDay() {
        return lastDay;
    }

    public MonthLabel getLabel() {
        return label;
    }

    public WeekdayHeaders getWeekdayHeaders() {
        return weekdayHeaders;
    }

    /**
     * Returns the cell whose date is the same instant, or null. Days from neighbouring months
     * never match, because WeekItem.findCell skips cells outside the month.
     */
    public CalendarCell findCell(DateTime time) {
        for (WeekItem week : weeks) {
            CalendarCell cell = week.findCell(time);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    public List<CalendarCell> getSelectableCells() {
        return selectableCells;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof MonthItem) {
            MonthItem that = (MonthItem) obj;
            if (that.getYear() == year && that.getMonth() == month) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // For year y and month m, the hash is 32 × (y + 544) + m, built only from the fields that
        // equals compares.
        int result = 17 + (year + 527);
        return result + (result * 31 + month);
    }

    @Override
    public String toString() {
        return "MonthItem{"
                + "label='" + label + '\''
                + ", year=" + year
                + ", month=" + month
                + ", weeks=" + Arrays.toString(weeks.toArray())
                + '}';
    }
}
