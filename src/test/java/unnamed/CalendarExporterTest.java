/*
 * Robolectric tests for reading device calendars and exporting poll options to them.
 * DeviceCalendars is registered under CalendarContract.AUTHORITY. Queries on instances URIs return
 * one appointment, and any other query returns two calendars. Inserts are recorded in a static
 * list. The test loads calendars through CalendarDataHelper and checks the writable filter and the
 * busy check against the appointment. It then picks a calendar in CalendarExporter's dialog and
 * inspects the rows the export inserted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;

import com.zenvonia.android.R;
import com.zenvonia.api.v2.model.Option;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.model.calendar.CalendarEntity;
import com.zenvonia.models.enums.PollType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Calendar export as far as Robolectric goes: it has no calendar provider, so a small in-test provider under the calendar
 * authority serves one writable and one read-only calendar with one appointment, and records inserted events.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarExporterTest {

    /**
     * 10:00 local time two days after the day the class loads; being clock-based, assertions
     * compare against it rather than fixed instants.
     */
    static final DateTime MEETING = DateTime.now().plusDays(2).withTimeAtStartOfDay().plusHours(10);

    /**
     * Decides each query only by its first path segment, so a URI with no path segments throws on
     * get(0).
     */
    public static class DeviceCalendars extends ContentProvider {
        /**
         * Static, so it outlives provider instances and tests; the test clears it before
         * exporting.
         */
        static final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPathSegments().get(0).equals("instances")) {
                MatrixCursor c = new MatrixCursor(new String[]{CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN,
                        CalendarContract.Instances.END, CalendarContract.Instances.ALL_DAY, CalendarContract.Instances.EVENT_LOCATION,
                        CalendarContract.Instances.CALENDAR_ID, CalendarContract.Instances.CALENDAR_ACCESS_LEVEL,
                        CalendarContract.Instances.CALENDAR_DISPLAY_NAME, CalendarContract.Instances.CALENDAR_COLOR});
                // One timed appointment, "Dentist", from MEETING to an hour later in calendar "1",
                // which has owner access.
                c.addRow(new Object[]{"Dentist", MEETING.getMillis(), MEETING.plusHours(1).getMillis(), 0, "Town", "1",
                        CalendarContract.Calendars.CAL_ACCESS_OWNER, "Work", 0xFF00FF00});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                    CalendarContract.Calendars.CALENDAR_COLOR, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL});
            // Calendar "1" has owner access; calendar "2" is read-only, so only "1" counts as
            // writable.
            c.addRow(new Object[]{"1", "Work", 0xFF00FF00, CalendarContract.Calendars.CAL_ACCESS_OWNER});
            c.addRow(new Object[]{"2", "Holidays", 0xFFFF0000, CalendarContract.Calendars.CAL_ACCESS_READ});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // The returned id is the list size after adding, so the first insert gets id 1 and the
            // second gets id 2.
            return ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public String getType(Uri uri) {
            // The remaining overrides are inert stubs; the tests only query and insert.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds a FROM_TO option; for example, fromTo(MEETING, 1) spans 10:00 to 11:00 on the meeting
     * day.
     */
    private static Option fromTo(DateTime start, int hours) {
        Option option = new Option();
        option.optionType = Option.OptionType.FROM_TO;
        option.setStart(start.getMillis());
        option.setEnd(start.plusHours(hours).getMillis());
        return option;
    }

    /** Device calendars are read (appointments mark busy options); only writable ones are offered, and the picked one gets the event. */
    @Test
    public void readsCalendarsAndExportsChosenOptionToWritableCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before loading, since reading and writing device calendars
        // need them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers the provider, so resolver calls to the calendar authority reach
        // DeviceCalendars.
        Robolectric.buildContentProvider(DeviceCalendars.class).create(CalendarContract.AUTHORITY);
        DeviceCalendars.inserted.clear();

        AtomicReference<Collection<CalendarEntity>> loaded = new AtomicReference<>();
        CalendarDataHelper.getInstance().loadCalendars(app, loaded::set);
        // Both calendars load, but only the owner-access one is writable.
        assertEquals(2, ApiTestSupport.await(loaded).size());
        assertEquals(1, CalendarDataHelper.getInstance().getWritableCalendars().size());
        // 10:00–11:00 lies exactly on the appointment, while MEETING plus four hours gives
        // 14:00–15:00, clear of it.
        assertTrue("overlaps the appointment", CalendarDataHelper.getInstance().isOptionInCalendars(fromTo(MEETING, 1)));
        assertFalse(CalendarDataHelper.getInstance().isOptionInCalendars(fromTo(MEETING.plusHours(4), 1)));

        Poll poll = new Poll();
        poll.type = PollType.DATE;
        // The id reappears in the poll link checked in the event description.
        poll.id = "abcdefghijklmnop";
        poll.title = "Team day";
        // A two-hour slot the day after MEETING, free of the appointment; the all-day option below
        // is two days after MEETING and has no end set.
        Option chosen = fromTo(MEETING.plusDays(1), 2);
        Option allDay = new Option();
        allDay.optionType = Option.OptionType.ALL_DAY;
        allDay.isAllDay = true;
        allDay.setStart(MEETING.plusDays(2).getMillis());
        poll.options = new ArrayList<>(Arrays.asList(chosen, allDay));
        poll.updatePoll(null);
        // The callers pass their view's (themed) context.
        android.content.Context themed = new android.view.ContextThemeWrapper(app, R.style.AppTheme);
        // Both options are passed, so one pick exports each of them.
        AlertDialog dialog = CalendarExporter.showCalendarPicker(themed, poll, poll.options);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("read-only calendar not offered", ApiTestSupport.findText(dialog.getWindow().getDecorView(), "Holidays"));
        android.view.View work = ApiTestSupport.findText(dialog.getWindow().getDecorView(), "Work");
        assertNotNull(work);
        ((android.view.View) work.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Two rows, one per option, in the order of poll.options.
        assertEquals(2, DeviceCalendars.inserted.size());
        ContentValues event = DeviceCalendars.inserted.get(0);
        assertEquals("1", event.getAsString(CalendarContract.Events.CALENDAR_ID));
        assertTrue(event.getAsString(CalendarContract.Events.TITLE).startsWith("Team day"));
        assertEquals(chosen.getStart(), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(chosen.getEnd(), (long) event.getAsLong(CalendarContract.Events.DTEND));
        assertTrue(event.getAsString(CalendarContract.Events.DESCRIPTION).contains("https://polls.example/poll/abcdefghijklmnop"));
        // An all-day event starts at midnight UTC of its local date, whatever the time of the export.
        ContentValues day = DeviceCalendars.inserted.get(1);
        assertEquals(1, (int) day.getAsInteger(CalendarContract.Events.ALL_DAY));
        // The local date comes from the default zone, and the expected start is that date's
        // midnight in UTC.
        assertEquals(new LocalDate(MEETING.plusDays(2)).toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis(),
                (long) day.getAsLong(CalendarContract.Events.DTSTART));
        // The export ends with the event_created toast and a dismissed dialog.
        assertEquals(app.getString(R.string.event_created), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
