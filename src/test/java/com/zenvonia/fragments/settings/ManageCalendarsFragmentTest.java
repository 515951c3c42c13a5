package com.zenvonia.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiTestSupport;
import unnamed.CalendarDataHelper;
import com.zenvonia.model.calendar.CalendarEntity;
import unnamed.PrefsHelper;

/** Manage calendars: an unchecked calendar is stored and left out of the visible calendars. */
@RunWith(RobolectricTestRunner.class)
public class ManageCalendarsFragmentTest {

    /** The device's calendar provider with two calendars and no events. */
    public static class Calendars extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (!uri.getPath().startsWith("/calendar_entities")) {
                return new MatrixCursor(new String[] {CalendarContract.Instances.CALENDAR_ID, CalendarContract.Instances.BEGIN});
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"1", "Home", 0xff2196f3, 700});
            cursor.addRow(new Object[] {"2", "Work", 0xfff44336, 700});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void uncheckedCalendarIsStoredAndHidden() throws Exception {
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "calendars@example.com");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.rl_st_calendars).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ApiTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        int work = list.getAdapter().getItem(0).equals("Work") ? 0 : 1;
        assertTrue(list.isItemChecked(work));

        list.performItemClick(list.getChildAt(work), work, work);
        assertFalse(list.isItemChecked(work));
        assertEquals("[\"2\"]", PrefsHelper.getUnselectedCalendarIdsFromContext(activity));
        List<String> visible = new ArrayList<>();
        for (CalendarEntity calendar : CalendarDataHelper.getInstance().getVisibleCalendars()) {
            visible.add(calendar.getCalendarTitle());
        }
        assertEquals("[Home]", visible.toString());
    }
}
