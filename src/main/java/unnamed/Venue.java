package unnamed;

import com.zenvonia.models.DoodleLocation;

import java.io.Serializable;
import java.util.List;

import roboguice.util.Strings;

public class Venue implements Serializable {
    @bqh(a = "name")
    private String name;

    @bqh(a = "location")
    private VenueAddress address;

    public String getAddressText() {
        return Strings.a(", ", address.formattedAddress);
    }

    public DoodleLocation toDoodleLocation() {
        return new DoodleLocation(name, getAddressText(), address.countryCode);
    }

    static class VenueAddress implements Serializable {
        @bqh(a = "cc")
        String countryCode;

        @bqh(a = "formattedAddress")
        List<String> formattedAddress;
    }

}
