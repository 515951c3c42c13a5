/*
 * Searches the Foursquare venue search endpoint for places around a location and turns each venue
 * into a DoodleLocation. The singleton builds one Retrofit service over an OkHttp client whose
 * interceptor adds the device language to each request. Only one search is tracked at a time: a
 * new searchNearby cancels the previous call, and stop and cancel cancel the tracked call. A
 * cancelled call's callbacks return without notifying the caller. start does nothing.
 */
package unnamed;

import android.location.Location;

import com.zenvonia.models.DoodleLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FoursquareLocationFinder implements NearbyLocationFinder {
    private static FoursquareLocationFinder INSTANCE = new FoursquareLocationFinder();
    private FoursquareService service;

    /**
     * The most recent search call; replaced by each searchNearby and cancelled by stop and cancel.
     */
    private Call<VenueSearchResponse> searchCall;

    public static FoursquareLocationFinder getInstance() {
        return INSTANCE;
    }

    private FoursquareLocationFinder() {
        // sends the device language with every request
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                // The language code of the default locale is read for each request, so a locale
                // change applies from the next request on.
                return chain.proceed(chain.request().newBuilder().header("Accept-Language", Locale.getDefault().getLanguage()).build());
            }
        }).build();

        Retrofit restClient = new Retrofit.Builder()
                .baseUrl("https://api.foursquare.com")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        service = restClient.create(FoursquareService.class);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        if (searchCall != null) {
            searchCall.cancel();
        }
    }

    @Override
    public void searchNearby(Location location, int radius, final Callback<List<DoodleLocation>> callback) {
        // cancels a running search
        if (searchCall != null && !searchCall.isCanceled()) {
            searchCall.cancel();
        }

        String version = "";

        String latLng = String.format("", location.getLatitude(), location.getLongitude());

        searchCall = service.searchVenues(latLng, radius, "browse", version, getClientId(), getClientSecret());
        searchCall.enqueue(new retrofit2.Callback<VenueSearchResponse>() {
            @Override
            public void onResponse(Call<VenueSearchResponse> call, retrofit2.Response<VenueSearchResponse> response) {
                // A cancelled call reports nothing, so a superseded search never reaches its
                // callback.
                if (call.isCanceled())
                    return;

                // Both the HTTP status and the code in the body's meta must be 200; anything else
                // gives the caller a Throwable with no message.
                if (response.code() != 200 || response.body().meta.code != 200) {
                    callback.onError(new Throwable());
                    return;
                }

                List<Venue> venues = response.body().response.venues;

                // Produces one DoodleLocation per venue, in the order the response lists them.
                List<DoodleLocation> locations = new ArrayList<>(venues.size());

                for (Venue venue : venues) {
                    locations.add(venue.toDoodleLocation());
                }

                callback.onSuccess(locations);
            }

            @Override
            public void onFailure(Call<VenueSearchResponse> call, Throwable t) {
                // Cancelling a Retrofit call ends in onFailure, and that case is dropped here as
                // well.
                if (call.isCanceled())
                    return;

                callback.onError(t);
            }
        });
    }

    @Override
    public void cancel() {
        if (searchCall != null) {
            searchCall.cancel();
        }
    }

    private String getClientId() {
        char[] xored = {};
        char[] key = {};

        return XorUtils.xorChars(xored, key);
    }

    private String getClientSecret() {
        char[] xored = {};
        char[] key = {};

        return XorUtils.xorChars(xored, key);
    }

}
