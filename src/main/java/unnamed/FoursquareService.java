/*
 * Retrofit definition of the venue search request; each parameter becomes a query string entry,
 * including the client credentials.
 */
package unnamed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface FoursquareService {

    @GET("/v2/venues/search")

    Call<VenueSearchResponse> searchVenues(@Query("ll") String latLng,
                                          @Query("radius") int radius,
                                          @Query("intent") String intent,
                                          @Query("v") String version,
                                          @Query("client_id") String clientId,
                                          @Query("client_secret") String clientSecret);

}
