/*
 * Lists the available hints. Each one is bound to a SharedPreferences key that records whether it
 * was shown, a string resource for its label and the default position of its popup.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvonia.android.R;

public enum HintType {

    DASHBOARD_GET_STARTED("com.zenvonia.prefs.orange.hint.dashboard.fab.get.started.shown", R.string.getstarted_tap_here, HintView.Position.TOP),
    CALENDAR_ADD_TIMES("com.zenvonia.prefs.orange.hint.wizard.calendar.add.times.shown", R.string.orange_hint_calendar_add_times, HintView.Position.BOTTOM);

    private String prefsKey;
    private int labelRes;
    private HintView.Position position;

    HintType(String prefsKey, int labelRes, HintView.Position position) {
        this.prefsKey = prefsKey;
        this.labelRes = labelRes;
        this.position = position;
    }

    /**
     * An absent key reads as false, so a hint counts as unshown until setShown stores true.
     */
    public boolean isShown(SharedPreferences preferences) {
        return preferences.getBoolean(prefsKey, false);
    }

    /**
     * apply changes the preferences in memory at once and writes them to disk in the background.
     */
    public void setShown(SharedPreferences preferences, boolean shown) {
        preferences.edit().putBoolean(prefsKey, shown).apply();
    }

    public String getLabel(Context context) {
        return context.getString(labelRes);
    }

    public HintView.Position getPosition() {
        return position;
    }
}
