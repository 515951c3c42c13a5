/*
 * Location row found by name search; index 1 makes the adapter show it as that kind of row.
 */
package unnamed;

import com.zenvonia.models.DoodleLocation;

/**
 * Row of the location list: a location suggested for the typed name.
 */
public class CustomLocationItem extends IndexedLocationItem {

    public CustomLocationItem(DoodleLocation location) {
        super(location, 1);
    }
}
