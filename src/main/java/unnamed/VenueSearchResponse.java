package unnamed;

import java.util.List;

class VenueSearchResponse {
    public static class Meta {
        @bqh(a = "code")
        int code;
    }

    public static class Response {
        @bqh(a = "venues")
        List<Venue> venues;
    }

    @bqh(a = "meta")
    Meta meta;

    @bqh(a = "response")
    Response response;
}
