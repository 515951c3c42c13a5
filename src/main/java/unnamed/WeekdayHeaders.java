/*
 * Builds the seven weekday column headers in locale order, starting at the locale's first day of
 * week. Each header has a short day name and a color that sets weekend days apart.
 */
package unnamed;

import com.zenvonia.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Weekday headers on each calendar month.
 */
public class WeekdayHeaders extends ListItem {

    private List<WeekdayHeader> headers = new ArrayList<>();
    private final SimpleDateFormat dayNameFormat;

    public WeekdayHeaders(DateTime time, Locale locale) {
        Calendar calendar = time.toCalendar(locale);
        dayNameFormat = new SimpleDateFormat(DateFormatUtils.DatePattern.DAY_NAME_IN_WEEK_SHORT.getPattern(), locale);
        int firstDayOfWeek = calendar.getFirstDayOfWeek();
        for (int offset = 0; offset < 7; offset++) {
            // Calendar is lenient by default, so values past Saturday roll into the next week.
            // With Monday first (2), the offsets set 2 to 8, and 8 becomes Sunday.
            calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + offset);
            String label = dayNameFormat.format(calendar.getTime());
            // Weekend days get a lighter color resource than other days.
            int colorRes = CalendarUtils.isWeekend(calendar, locale) ? R.color.transBlack38pct : R.color.transBlack87pct;
            headers.add(new WeekdayHeader(label, colorRes));
        }
    }

    public List<WeekdayHeader> getHeaders() {
        return headers;
    }
}
