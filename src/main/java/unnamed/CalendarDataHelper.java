/*
 * Keeps the device's calendars in memory as a process-wide singleton and answers queries over
 * them: all calendars, visible ones, writable ones, appointments of a day, and whether an option
 * falls inside an appointment. init must run before getInstance, or getInstance throws.
 * loadCalendars fills the shared map when its loader reports completion, and until then the query
 * methods return empty collections. Visible calendars are all calendars minus the ids stored as a
 * JSON array in preferences, so getColoredAppointments and isOptionInCalendars only see calendars
 * that are not deselected.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvonia.api.v2.model.Option;
import com.zenvonia.model.calendar.Appointment;
import com.zenvonia.model.calendar.CalendarEntity;
import com.zenvonia.model.calendar.ColoredAppointment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;

import roboguice.util.Ln;

public class CalendarDataHelper {
    /**
     * Set by init and replaced by any later init call; getInstance only reads it.
     */
    private static CalendarDataHelper instance;
    /**
     * Null until the first load completes, then replaced with the loader's result on each
     * completed load; its keys are matched against the stored unselected calendar ids.
     */
    private HashMap<String, CalendarEntity> calendars;
    /**
     * Created by the first loadCalendars call and reused afterwards; while it is null,
     * getCalendars and getWritableCalendars report nothing.
     */
    private CalendarLoader calendarsLoader;
    private SharedPreferences preferences;

    private CalendarDataHelper(Context context) {
        preferences = PrefsHelper.getPrefs(context);
    }

    /**
     * Calling init again swaps in a fresh helper, so previously loaded calendars and the loader
     * are dropped.
     */
    public static void init(Context context) {
        instance = new CalendarDataHelper(context);
    }

    public static CalendarDataHelper getInstance() {
        if (instance == null)
            throw new IllegalStateException("CalendarDataHelper not yet initialized");
        return instance;
    }

    /**
     * Both guards must pass: no loader yet, or a loader whose load has not completed, both yield
     * an empty list.
     */
    public Collection<CalendarEntity> getCalendars() {
        if (calendarsLoader == null)
            return Collections.emptyList();
        else if (calendars == null)
            return Collections.emptyList();
        else
            return calendars.values();
    }

    public Collection<CalendarEntity> getVisibleCalendars() {
        Collection<CalendarEntity> calendarsToReturn;
        if (calendars == null) {
            calendarsToReturn = Collections.emptyList();
        } else {
            // A null value means nothing was deselected, so every calendar is visible.
            String unselectedCalendarIds = PrefsHelper.getUnselectedCalendarIds(preferences);
            if (unselectedCalendarIds == null) {
                calendarsToReturn = getCalendars();
            } else {
                try {
                    JSONArray unselectedCals = new JSONArray(unselectedCalendarIds);
                    // Removes from a copy so the shared map keeps every calendar; with calendars
                    // a, b and c and a stored value of ["b"], the result is a and c, and ids that
                    // match no calendar are ignored.
                    HashMap<String, CalendarEntity> localCalendars = new HashMap<>(calendars);
                    for (int i = 0; i < unselectedCals.length(); i++) {
                        String key = unselectedCals.getString(i);
                        localCalendars.remove(key);
                    }
                    calendarsToReturn = localCalendars.values();
                } catch (JSONException e) {
                    Ln.e("JSON ERROR Calendars");
                    calendarsToReturn = getCalendars();
                }
            }

        }
        return calendarsToReturn;

    }

    /**
     * Reads getCalendars, not getVisibleCalendars, so deselected calendars are included; a
     * calendar counts as writable at contributor access level or above.
     */
    public Collection<CalendarEntity> getWritableCalendars() {
        if (calendarsLoader == null)
            return Collections.emptyList();
        else {
            Collection<CalendarEntity> all = getCalendars();
            List<CalendarEntity> writable = new ArrayList<>();
            for (CalendarEntity calendar : all)
                if (calendar.getCalendarAccessLevel() >= android.provider.CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)
                    writable.add(calendar);
            return writable;
        }
    }

    public Set<ColoredAppointment> getColoredAppointments(CalendarEntity.Day day) {
        // The TreeSet orders entries by ColoredAppointment's natural order and drops any that
        // compare as equal.
        Set<ColoredAppointment> coloredAppointments = new TreeSet<>();
        for (CalendarEntity calendar : getVisibleCalendars()) {
            for (Appointment appointment : calendar.getAppointments(day)) {
                // Each appointment is paired with the color of the calendar it came from.
                ColoredAppointment coloredAppointment = new ColoredAppointment(appointment, calendar.getCalendarColor());
                coloredAppointments.add(coloredAppointment);
            }
        }
        return coloredAppointments;
    }

    /**
     * The first call constructs the loader with a listener, and later calls ask the same loader to
     * load again with a new one. On completion either listener stores the result and, if a
     * callback was given, passes it getCalendars().
     */
    public void loadCalendars(Context context, final LoadCallback<Collection<CalendarEntity>> callback) {
        if (calendarsLoader == null)
            calendarsLoader = new CalendarLoader(context, new AsyncLoader.LoadListener() {
                @Override
                public void onLoaded() {
                    calendars = calendarsLoader.getResult();
                    if (callback != null)
                        callback.onResult(getCalendars());
                }
            });
        else
            calendarsLoader.load(new AsyncLoader.LoadListener() {
                @Override
                public void onLoaded() {
                    calendars = calendarsLoader.getResult();
                    if (callback != null)
                        callback.onResult(getCalendars());
                }
            });
    }

    public boolean isOptionInCalendars(Option option) {
        boolean isBookedInCalendar = false;
        // Stops at the first visible calendar whose isInAppointment accepts the option; with no
        // calendars loaded the answer is false.
        ArrayList<CalendarEntity> allCalendars = new ArrayList<CalendarEntity>(getVisibleCalendars());
        for (CalendarEntity calendar : allCalendars) {
            if (calendar.isInAppointment(option)) {
                isBookedInCalendar = true;
                break;
            }
        }
        return isBookedInCalendar;
    }
}
