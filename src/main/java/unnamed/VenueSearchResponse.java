/*
 * Gson model of the venue search reply, holding a meta status code and the list of venues.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

class VenueSearchResponse {
    public static class Meta {
        @SerializedName("code")
        int code;
    }

    public static class Response {
        @SerializedName("venues")
        List<Venue> venues;
    }

    @SerializedName("meta")
    Meta meta;

    @SerializedName("response")
    Response response;
}
