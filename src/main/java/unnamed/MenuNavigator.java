/*
 * Handles selection of menu entries and menu visibility; each MenuItem2 constant carries the
 * string resource id of its title.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.android.R;

public interface MenuNavigator {

    void onMenuItemSelected(MenuItem2 item);

    void setMenuVisible(boolean visible);

    enum MenuItem2 {
        SETTINGS(R.string.settings),
        EDIT_PROFILE(R.string.edit_profile),
        MANAGE_CALENDARS(R.string.menu_calendars),
        NOTIFICATIONS(R.string.notifications),
        PREMIUM(R.string.title_doodle_premium);

        private int titleResId;

        MenuItem2(int titleResId) {
            this.titleResId = titleResId;
        }

        /**
         * The title is looked up on each call through the given Context, so it follows that
         * Context's current resources.
         */
        public String getTitle(Context context) {
            return context.getString(titleResId);
        }
    }
}
