/*
 * Location row found near the user; index 0 makes the adapter show it as that kind of row.
 */
package unnamed;

import com.zenvonia.models.DoodleLocation;

/**
 * Row of the location list: a location found near the user.
 */
public class NearbyLocation extends IndexedLocationItem {

    public NearbyLocation(DoodleLocation location) {
        super(location, 0);
    }
}
