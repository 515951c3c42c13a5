package unnamed;

interface FoursquareService {

    @cgn(a = "/v2/venues/search")

    cfr<VenueSearchResponse> searchVenues(@chb(a = "ll") String latLng,
                                          @chb(a = "radius") int radius,
                                          @chb(a = "intent") String intent,
                                          @chb(a = "v") String version,
                                          @chb(a = "client_id") String clientId,
                                          @chb(a = "client_secret") String clientSecret);

}
