/*
 * Wraps a LocationType with a Context and resolves its label and default icon through that context
 * on each call.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Row of the location list: a location category, e.g. phone or Skype.
 */
public class PredefinedLocation extends ListItem {

    private final Context context;
    private final LocationType type;

    public PredefinedLocation(Context context, LocationType type) {
        this.context = context;
        this.type = type;
    }

    public String getTitle() {
        return type.getLabel(context);
    }

    public String getCategory() {
        return type.getCategory();
    }

    public Drawable getIcon() {
        return type.getDefaultIcon(context);
    }

    /**
     * Only the type is compared, so two rows of the same LocationType are equal whatever their
     * context, and a set keeps each type once.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PredefinedLocation && type == ((PredefinedLocation) o).type;
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
