/*
 * Wraps a location with a number saying which search found it, for the location list's rows; name
 * and address read through to the location.
 */
package unnamed;

import com.zenvonia.models.DoodleLocation;

/**
 * A found location with the index of the search that found it (0 nearby, 1 by name); LocationAdapter
 * turns it into the row of that kind.
 */
public class IndexedLocationItem extends ListItem {

    private final DoodleLocation location;
    /**
     * 0 for a nearby result and 1 for a by-name result; the subclasses fix it in their
     * constructors.
     */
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

    public String getName() {
        return location.getName();
    }

    public String getAddress() {
        return location.getAddress();
    }

    /**
     * Rows of the same kind showing the same location are equal.
     */
    @Override
    public boolean equals(Object o) {
        // Comparing classes rather than using instanceof keeps a nearby row and a by-name row for
        // the same location unequal; index itself is not compared.
        return o != null && o.getClass() == getClass() && location.equals(((IndexedLocationItem) o).location);
    }

    @Override
    public int hashCode() {
        // Hashes the location alone, which fits equals, since equal rows share a location.
        return location.hashCode();
    }
}
