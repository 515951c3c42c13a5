package unnamed;

import com.zenvonia.models.DoodleLocation;

/**
 * Row of the location list: a location found near the user.
 */
public class NearbyLocation extends ListItem {

    private final DoodleLocation location;

    public NearbyLocation(DoodleLocation location) {
        this.location = location;
    }

    public DoodleLocation getLocation() {
        return location;
    }

    public String getName() {
        return location.getName();
    }

    public String getAddress() {
        return location.getAddress();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NearbyLocation && location.equals(((NearbyLocation) o).location);
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }
}
