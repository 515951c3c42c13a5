package unnamed;

import com.zenvonia.models.DoodleLocation;

/**
 * A found location with the index of the search that found it (0 nearby, 1 by name); LocationAdapter
 * turns it into the row of that kind.
 */
public class IndexedLocationItem extends ListItem {

    private final DoodleLocation location;
    private final int index;

    public IndexedLocationItem(DoodleLocation location, int index) {
        this.location = location;
        this.index = index;
    }

    public DoodleLocation getLocation() {
        return location;
    }

    public int getIndex() {
        return index;
    }
}
