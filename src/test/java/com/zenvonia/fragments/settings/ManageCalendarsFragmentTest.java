/*
 * Drives the settings screen's calendar list against a fake calendar content provider and checks
 * two things: the permission prompt, and what unchecking a calendar stores. openCalendars
 * registers the provider under the calendar authority, signs in through the test server, opens
 * settings, taps the calendars row and drains the main looper so the fragment is showing. Each
 * test then reads that fragment's ListView. The second test grants READ_CALENDAR first, so the
 * list fills from the provider's two calendars. Clicking one must uncheck it, write its id to the
 * stored unselected list and drop it from the visible calendars.
 */
package com.zenvonia.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.widget.ListView;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.SettingsActivity;
import com.zenvonia.android.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiTestSupport;
import unnamed.CalendarDataHelper;
import com.zenvonia.model.calendar.CalendarEntity;
import unnamed.PrefsHelper;

/** Manage calendars: an unchecked calendar is stored and left out of the visible calendars. */
@RunWith(RobolectricTestRunner.class)
public class ManageCalendarsFragmentTest {

    /** The device's calendar provider with two calendars, and two events tomorrow in Home: Dentist 10-11 and Yoga 18-19. */
    public static class Calendars extends ContentProvider {
        /**
         * Returning true tells the framework the provider loaded, so queries reach it.
         */
        @Override public boolean onCreate() { return true; }

        /**
         * Takes midnight of the day after now in the default time zone and adds whole hours, so
         * tomorrowAt(10) to tomorrowAt(11) is a one-hour event starting at ten, always in the
         * future relative to the run.
         */
        public static long tomorrowAt(int hour) {
            return new DateTime().plusDays(1).withTimeAtStartOfDay().plusHours(hour).getMillis();
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Any query whose path doesn't start with /calendar_entities is answered with event
            // instances, and everything else with the calendar rows. Both events belong to
            // calendar id 1, Home.
            if (!uri.getPath().startsWith("/calendar_entities")) {
                // The column order here must match the value order in both rows below.
                MatrixCursor events = new MatrixCursor(new String[] {CalendarContract.Instances.CALENDAR_ID,
                        CalendarContract.Instances.CALENDAR_DISPLAY_NAME, CalendarContract.Instances.CALENDAR_COLOR,
                        CalendarContract.Instances.CALENDAR_ACCESS_LEVEL, CalendarContract.Instances.TITLE,
                        CalendarContract.Instances.EVENT_LOCATION, CalendarContract.Instances.ALL_DAY,
                        CalendarContract.Instances.BEGIN, CalendarContract.Instances.END});
                events.addRow(new Object[] {"1", "Home", 0xff2196f3, 700, "Dentist", "", 0, tomorrowAt(10), tomorrowAt(11)});
                events.addRow(new Object[] {"1", "Home", 0xff2196f3, 700, "Yoga", "", 0, tomorrowAt(18), tomorrowAt(19)});
                return events;
            }
            // The calendar rows follow the caller's projection, so the four values land in
            // whatever four columns are asked for, in that order. MatrixCursor.addRow throws if
            // the projection doesn't have exactly four columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"1", "Home", 0xff2196f3, 700});
            cursor.addRow(new Object[] {"2", "Work", 0xfff44336, 700});
            return cursor;
        }

        /**
         * Writes are ignored: insert returns null, and delete and update report zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static SettingsActivity openCalendars(String email) throws Exception {
        // The provider is registered before the activity is built, so the screen queries it.
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        ApiTestSupport.signInAsApp(TestAppApplication.server(), email);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.rl_st_calendars).performClick();
        // Draining the looper runs the fragment transaction the click queued.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void withoutPermissionTheScreenAsksForIt() throws Exception {
        // No permission is granted in this test, so the screen must request READ_CALENDAR and
        // leave the list without an adapter.
        SettingsActivity activity = openCalendars("calendars-ask@example.com");
        assertArrayEquals(new String[] {Manifest.permission.READ_CALENDAR},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertNull(list.getAdapter());
    }

    @Test
    public void uncheckedCalendarIsStoredAndHidden() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        SettingsActivity activity = openCalendars("calendars@example.com");
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // The calendars load asynchronously, so the test waits until both rows are in the adapter.
        ApiTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The row order is not assumed: if row 0 isn't Work, Work is row 1.
        int work = list.getAdapter().getItem(0).equals("Work") ? 0 : 1;
        // Calendars start checked, so Work must be checked before the click.
        assertTrue(list.isItemChecked(work));

        // Position and id are both the row index, as the list passes them for this adapter row.
        list.performItemClick(list.getChildAt(work), work, work);
        assertFalse(list.isItemChecked(work));
        // The stored value is a JSON-style array of the unchecked ids, and Work has id 2 in the
        // provider.
        assertEquals("[\"2\"]", PrefsHelper.getUnselectedCalendarIdsFromContext(activity));
        List<String> visible = new ArrayList<>();
        for (CalendarEntity calendar : CalendarDataHelper.getInstance().getVisibleCalendars()) {
            visible.add(calendar.getCalendarTitle());
        }
        // Only Home remains, because the unselected id excludes Work from getVisibleCalendars.
        assertEquals("[Home]", visible.toString());
    }
}
