/*
 * Static helpers over the default SharedPreferences. They store a per-poll last-viewed time and
 * one string of unselected calendar ids. The Context variants look up the default preferences and
 * then delegate to the SharedPreferences variants.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsHelper {

    public static SharedPreferences getPrefs(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences.Editor getEditor(final Context context) {
        return getPrefs(context).edit();
    }

    public static void saveLastViewed(final Context context, final String pollId) {
        // The key ends with the poll id, so each poll has its own entry. The value is the current
        // time in milliseconds, written asynchronously by apply.
        getPrefs(context).edit().putLong("com.zenvonia.prefs.poll.last.time.viewed." + pollId, System.currentTimeMillis()).apply();
    }

    public static String getUnselectedCalendarIds(final SharedPreferences prefs) {
        // Returns null when nothing has been stored yet.
        return prefs.getString("com.zenvonia.prefs.settings.unselected.calendar.ids", null);
    }

    public static void setUnselectedCalendarIds(final SharedPreferences prefs, final String idsList) {
        prefs.edit().putString("com.zenvonia.prefs.settings.unselected.calendar.ids", idsList).apply();
    }

    public static String getUnselectedCalendarIdsFromContext(final Context context) {
        return getUnselectedCalendarIds(getPrefs(context));
    }

    public static void setUnselectedCalendarIdsInContext(final Context context, final String idsList) {
        setUnselectedCalendarIds(getPrefs(context), idsList);
    }
}
