/*
 * Gson model of one search result venue, turned into a DoodleLocation from its name, comma-joined
 * address lines and country code.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.zenvonia.models.DoodleLocation;

import java.io.Serializable;
import java.util.List;

import roboguice.util.Strings;

public class Venue implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("location")
    private VenueAddress address;

    public String getAddressText() {
        // For example, the lines ["1 Main St", "Springfield"] become "1 Main St, Springfield".
        return Strings.join(", ", address.formattedAddress);
    }

    public DoodleLocation toDoodleLocation() {
        return new DoodleLocation(name, getAddressText(), address.countryCode);
    }

    static class VenueAddress implements Serializable {
        @SerializedName("cc")
        String countryCode;

        @SerializedName("formattedAddress")
        List<String> formattedAddress;
    }

}
