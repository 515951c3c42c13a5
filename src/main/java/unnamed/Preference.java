/*
 * The three answers a participant can give to an option, each with the drawable shown for it.
 * Listeners receive the option index, the numeric preference index and the matching Preference.
 */
package unnamed;

import com.zenvonia.android.R;

public enum Preference {

    NO(R.drawable.icon_circle_dashed_34), IF_NEED_BE(R.drawable.icon_checkmark_ifneedbe_yellow), YES(R.drawable.icon_circle_checked_34);

    private final int iconRes;

    Preference(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public interface OnPreferenceChangedListener {
        public void onPreferenceChanged(int optionIndex, int numericalValue, Preference state);
    }
}
