/*
 * Value object for a poll location, either a physical place given by name, address and country
 * code or a named category with no address. Equality and hash code cover all four fields, so
 * instances can serve as keys in hash-based collections. copy builds a separate instance with the
 * same values.
 */
package com.zenvonia.models;

import java.io.Serializable;

public class DoodleLocation implements Serializable {
    public static final String CATEGORY_SKYPE = "SKYPE";
    public static final String CATEGORY_GOOGLE = "GOOGLE";
    public static final String CATEGORY_PHONE = "PHONE";
    public static final String CATEGORY_ONLINE = "ONLINE";
    public static final String CATEGORY_WEBEX = "WEBEX";
    public static final String CATEGORY_TBD = "TBD";
    public static final String CATEGORY_CONF = "CONF";
    public static final String CATEGORY_ZOOM = "ZOOM";

    /**
     * Marker annotation with no members and default retention, so it only documents where a
     * category string belongs; nothing checks the value against the CATEGORY_ constants.
     */
    public @interface LocationCategory { }

    public String name;
    public String address;
    public String countryCode;
    @LocationCategory
    private String category;

    /**
     * Category stays null with this constructor.
     */
    public DoodleLocation(String name, String address, String countryCode) {
        this.name = name;
        this.address = address;
        this.countryCode = countryCode;
    }

    /**
     * Delegates with null address and country code, then sets the category, so such a location has
     * only a name and a category.
     */
    public DoodleLocation(String name, @LocationCategory String category) {
        this(name, null, null);
        this.category = category;
    }

    public static DoodleLocation copy(DoodleLocation doodleLocation) {
        // No constructor takes all four values, so the copy is built from the address fields and
        // its category is set afterwards; the source must be non-null.
        DoodleLocation doodleLocationCopy = new DoodleLocation(doodleLocation.name, doodleLocation.address, doodleLocation.countryCode);
        doodleLocationCopy.category = doodleLocation.getCategory();
        return doodleLocationCopy;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @LocationCategory
    public String getCategory() {
        return category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DoodleLocation that = (DoodleLocation) o;

        // Requires a non-null name on this instance, since name is dereferenced directly; address,
        // country code and category compare null-safely, with two nulls counting as equal.
        return name.equals(that.name) &&
                (address != null ? address.equals(that.address) : that.address == null) &&
                (countryCode != null ? countryCode.equals(that.countryCode) : that.countryCode == null) &&
                (category != null ? category.equals(that.category) : that.category == null);

    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with the usual factor 31, so equal locations
        // hash alike; this too requires a non-null name.
        int result = name.hashCode();
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        return result;
    }
}
