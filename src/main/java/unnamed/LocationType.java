/*
 * Lists the location kinds a DoodleLocation can carry, each with a category code, a label string,
 * an icon and a default tint. fromLocation maps a location to its type by comparing category codes
 * without regard to case. getIcon tints the icon unless the tint is transparent. Every constant
 * declares a transparent tint, so getDefaultIcon returns untinted icons.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.zenvonia.android.R;
import com.zenvonia.models.DoodleLocation;

public enum LocationType {

    TO_BE_DEFINED("", R.string.to_be_defined, R.drawable.ic_tbd_black_24, Color.TRANSPARENT),
    CONFERENCE_CALL("CONF", R.string.conference_call, R.drawable.ic_phone_black_24, Color.TRANSPARENT),
    PHONE("PHONE", R.string.phone, R.drawable.ic_phone_black_24, Color.TRANSPARENT),
    SKYPE("SKYPE", R.string.app_skype, R.drawable.ic_app_skype_black_24, Color.TRANSPARENT),
    ONLINE("ONLINE", R.string.online, R.drawable.ic_cloud_black_24, Color.TRANSPARENT),
    WEBEX("WEBEX", R.string.app_webex, R.drawable.ic_app_webex_black_24, Color.TRANSPARENT),
    GOOGLE_HANGOUTS("GOOGLE", R.string.app_hangouts, R.drawable.ic_app_hangouts_black_24, Color.TRANSPARENT),
    ZOOM("ZOOM", R.string.app_zoom, R.drawable.ic_app_zoom_black_24, Color.TRANSPARENT),;

    private final int textResId;
    private final int iconResId;

    /**
     * Not final because the four-argument constructor sets it after delegating to the
     * three-argument one.
     */
    private int tintColor;

    @DoodleLocation.LocationCategory
    private final String category;

    /**
     * This constructor leaves the tint at 0, which equals Color.TRANSPARENT, so the icon stays
     * untinted.
     */
    LocationType(@DoodleLocation.LocationCategory String category, int textResId, int iconResId) {
        this.textResId = textResId;
        this.iconResId = iconResId;
        this.category = category;
    }

    LocationType(@DoodleLocation.LocationCategory String category, int textResId, int iconResId, int tintColor) {
        this(category, textResId, iconResId);
        this.tintColor = tintColor;
    }

    /**
     * Returns null for a null location, a blank category, or a category no constant matches; when
     * several could match, the first in declaration order wins.
     */
    public static LocationType fromLocation(DoodleLocation location) {
        if (location == null || StringUtils.isBlank(location.getCategory())) {
            return null;
        }
        for (LocationType locationType : LocationType.values()) {
            if (locationType.getCategory().equalsIgnoreCase(location.getCategory())) {
                return locationType;
            }
        }
        return null;
    }

    public String getLabel(Context context) {
        return context.getString(textResId);
    }

    public Drawable getIcon(Context context, int tintColor) {
        Drawable d = ContextCompat.getDrawable(context, iconResId);

        // a color of 0 keeps the drawable untinted
        if (tintColor != Color.TRANSPARENT) {
            // Wrapping lets setTint work on older platform versions.
            d = DrawableCompat.wrap(d);
            DrawableCompat.setTint(d, tintColor);
        }

        return d;
    }

    public Drawable getDefaultIcon(Context context) {
        return getIcon(context, tintColor);
    }

    @DoodleLocation.LocationCategory
    public String getCategory() {
        return category;
    }
}
