/*
 * Reads the device calendar provider in a background load and returns calendars keyed by calendar
 * id, each holding its event occurrences from the start of today to one year ahead.
 * loadInBackground hands off to loadCalendarEntities, which first queries the event instances and
 * the calendar list. It then fills the map from the calendar rows and finally attaches one
 * appointment per instance row, in start-time order. Query failures yield an empty map instead of
 * an exception.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.CalendarContract;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.model.calendar.Appointment;
import com.zenvonia.model.calendar.CalendarEntity;
import com.zenvonia.model.calendar.SingleAppointment;

import java.util.Calendar;
import java.util.HashMap;

import roboguice.util.Ln;

public class CalendarLoader extends AsyncLoader<HashMap<String, CalendarEntity>> {
    /**
     * Columns read from the calendar list; the color and access level columns are later looked up
     * by name and fall back to 0 when absent.
     */
    private final static String[] CALENDAR_PROJECTION = {CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL};

    @Override
    protected HashMap<String, CalendarEntity> loadInBackground(ContentResolver resolver) {
        return loadCalendarEntities(resolver);
    }

    public CalendarLoader(Context context, LoadListener listener) {
        super(context, listener);
    }

    /**
     * Imports the existing calendar entries.
     */
    protected HashMap<String, CalendarEntity> loadCalendarEntities(ContentResolver resolver) {
        // Each cursor stays null if its query throws; a null instances cursor later becomes an
        // empty result.
        Cursor instancesCur = null;
        Cursor calCur = null;
        try {
            // Search the start of the day (00:00)
            final Calendar startCal = Calendar.getInstance();
            // Only hour, minute and second are cleared, so the window starts at today's midnight
            // in the default time zone; endCal is one year from the current moment, not from
            // midnight.
            startCal.set(Calendar.HOUR_OF_DAY, 0);
            startCal.set(Calendar.MINUTE, 0);
            startCal.set(Calendar.SECOND, 0);

            // add one year
            final Calendar endCal = Calendar.getInstance();
            endCal.add(Calendar.YEAR, 1);

            // Fetching the appointments
            final Uri instancesUri = CalendarContract.Instances.CONTENT_URI;
            final Uri.Builder builder = instancesUri.buildUpon();
            // The instances URI takes the window as two appended millisecond path segments, begin
            // then end, so this order matters.
            ContentUris.appendId(builder, startCal.getTimeInMillis());
            ContentUris.appendId(builder, endCal.getTimeInMillis());

            String where = null;
            // Sort by the start date
            String sortBy = CalendarContract.Instances.DTSTART + " ASC";
            // The null projection returns every instance column, which the index lookups below
            // rely on; sorting by DTSTART ascending makes appointments get added to each calendar
            // in start order.
            instancesCur = getContext().getContentResolver().query(builder.build(), null, where, null, sortBy);

            // Fetching additional information for the calendars
            final Uri calendarUri = CalendarContract.CalendarEntity.CONTENT_URI;
            calCur = getContext().getContentResolver().query(calendarUri, CALENDAR_PROJECTION, null, null, null);
        } catch (Exception ex) {
            // Every failure is logged verbosely; SQLiteException is kept out of the crash reports,
            // while all other exceptions are reported.
            Ln.v(ex);
            if (!(ex instanceof SQLiteException))
                Crashlytics.logException(ex);
        }

        HashMap<String, CalendarEntity> result;
        // Without instances the result is an empty map, even if the calendar query succeeded.
        if (instancesCur == null) {
            result = new HashMap<String, CalendarEntity>();
        } else {
            result = new HashMap<String, CalendarEntity>();

            // Collect the additional information of the calendar cursor
            if (calCur != null) {
                try {
                    // First pass: one CalendarEntity per calendar row, so calendars get their
                    // list-level name, color and access level.
                    while (calCur.moveToNext()) {
                        String calendarId = calCur.getString(calCur.getColumnIndex(CalendarContract.Calendars._ID));
                        String displayName = calCur
                                .getString(calCur.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                        int colorIndex = calCur
                                .getColumnIndex(CalendarContract.Calendars.CALENDAR_COLOR);
                        int color = 0;
                        if (colorIndex >= 0)
                            color = calCur.getInt(colorIndex);

                        int accessLevelIndex = calCur
                                .getColumnIndex(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL);
                        int accessLevel = 0;
                        if (accessLevelIndex >= 0)
                            accessLevel = calCur.getInt(accessLevelIndex);

                        // For a duplicate calendar id the first row wins and later rows are
                        // ignored.
                        CalendarEntity oldEntity = result.get(calendarId);
                        if (oldEntity == null)
                            result.put(calendarId, new CalendarEntity(calendarId, color, displayName,
                                    accessLevel));
                    }
                } catch (Exception e) {
                    // An error stops this pass but keeps the entities built so far; the finally
                    // block closes the cursor either way.
                    Crashlytics.logException(e);
                } finally {
                    calCur.close();
                }
            }

            // Collect the instance information
            int titleIndex = instancesCur.getColumnIndex(CalendarContract.Instances.TITLE);
            // Column indexes are resolved once before iterating, not per row.
            int beginIndex = instancesCur.getColumnIndex(CalendarContract.Instances.BEGIN);
            int endIndex = instancesCur.getColumnIndex(CalendarContract.Instances.END);
            int allDayIndex = instancesCur.getColumnIndex(CalendarContract.Instances.ALL_DAY);
            int locationIndex = instancesCur
                    .getColumnIndex(CalendarContract.Instances.EVENT_LOCATION);
            int calendarIDIndex = instancesCur.getColumnIndex(CalendarContract.Instances.CALENDAR_ID);
            int calendarAccessLevelIndex = instancesCur
                    .getColumnIndex(CalendarContract.Instances.CALENDAR_ACCESS_LEVEL);
            int calendarDisplayNameIndex = instancesCur
                    .getColumnIndex(CalendarContract.Instances.CALENDAR_DISPLAY_NAME);
            int calendarColorIndex = instancesCur
                    .getColumnIndex(CalendarContract.Instances.CALENDAR_COLOR);

            try {
                while (instancesCur.moveToNext()) {
                    String title = instancesCur.getString(titleIndex);
                    long begin = instancesCur.getLong(beginIndex);
                    long end = instancesCur.getLong(endIndex);
                    boolean allDay = instancesCur.getInt(allDayIndex) != 0;
                    String location = instancesCur.getString(locationIndex);
                    String calId = instancesCur.getString(calendarIDIndex);
                    String calDisplayName = instancesCur.getString(calendarDisplayNameIndex);
                    int calColor = instancesCur.getInt(calendarColorIndex);
                    int calendarAccessLevel = instancesCur.getInt(calendarAccessLevelIndex);
                    // Calendars missing from the first pass, for example because the calendar
                    // query failed, are created from the calendar columns carried on the instance
                    // row itself.
                    CalendarEntity calEntity = result.get(calId);
                    if (calEntity == null) {
                        calEntity = new CalendarEntity(calId, calColor, calDisplayName, calendarAccessLevel);
                        result.put(calId, calEntity);
                    }

                    Appointment.Type type;
                    // ALL_DAY is stored as an integer and any non-zero value selects the all-day
                    // type; both branches copy begin and end millis into Calendar objects, and
                    // only the Appointment.Type differs.
                    if (allDay) {
                        Calendar beginCalendar = Calendar.getInstance();
                        Calendar endCalendar = Calendar.getInstance();
                        beginCalendar.setTimeInMillis(begin);
                        endCalendar.setTimeInMillis(end);
                        type = new Appointment.AllDay(beginCalendar, endCalendar);
                    } else {
                        Calendar beginCalendar = Calendar.getInstance();
                        Calendar endCalendar = Calendar.getInstance();
                        beginCalendar.setTimeInMillis(begin);
                        endCalendar.setTimeInMillis(end);
                        type = new Appointment.FromTo(beginCalendar, endCalendar);
                    }

                    SingleAppointment appointment = new SingleAppointment(title, location, type);
                    calEntity.addSingleAppointment(appointment);
                }
            } catch (RuntimeException e) {
                // A runtime error on one row ends the loop but returns everything collected up to
                // that row; the cursor is closed in finally.
                Crashlytics.logException(e);
            } finally {
                instancesCur.close();
            }
        }

        return result;
    }
}
