package unnamed;

import com.zenvonia.models.DoodleLocation;

/**
 * Row of the location list: a location suggested for the typed name.
 */
public class CustomLocationItem extends ListItem {

    private final DoodleLocation location;

    public CustomLocationItem(DoodleLocation location) {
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
        return o instanceof CustomLocationItem && location.equals(((CustomLocationItem) o).location);
    }

    @Override
    public int hashCode() {
        return location.hashCode();
    }
}
