package unnamed;

import android.location.Location;

import com.zenvonia.models.DoodleLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FoursquareLocationFinder implements NearbyLocationFinder {
    private static FoursquareLocationFinder INSTANCE = new FoursquareLocationFinder();
    private FoursquareService service;

    private cfr<VenueSearchResponse> searchCall;

    public static FoursquareLocationFinder getInstance() {
        return INSTANCE;
    }

    private FoursquareLocationFinder() {
        // sends the device language with every request
        cck client = new cck.a().a(new cch() {
            @Override
            public ccp intercept(cch.a chain) throws IOException {
                return chain.a(chain.a().e().b("Accept-Language", Locale.getDefault().getLanguage()).c());
            }
        }).a();

        cgc restClient = new cgc.a()
                .a("https://api.foursquare.com")
                .a(client)
                .a(cgf.a())
                .a();

        service = restClient.a(FoursquareService.class);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        if (searchCall != null) {
            searchCall.a();
        }
    }

    @Override
    public void searchNearby(Location location, int radius, final Callback<List<DoodleLocation>> callback) {
        // cancels a running search
        if (searchCall != null && !searchCall.b()) {
            searchCall.a();
        }

        String version = "";

        String latLng = String.format("", location.getLatitude(), location.getLongitude());

        searchCall = service.searchVenues(latLng, radius, "browse", version, getClientId(), getClientSecret());
        searchCall.a(new cft<VenueSearchResponse>() {
            @Override
            public void a(cfr<VenueSearchResponse> call, cgb<VenueSearchResponse> response) {
                if (call.b())
                    return;

                if (response.a() != 200 || response.e().meta.code != 200) {
                    callback.onError(new Throwable());
                    return;
                }

                List<Venue> venues = response.e().response.venues;

                List<DoodleLocation> locations = new ArrayList<>(venues.size());

                for (Venue venue : venues) {
                    locations.add(venue.toDoodleLocation());
                }

                callback.onSuccess(locations);
            }

            @Override
            public void a(cfr<VenueSearchResponse> call, Throwable t) {
                if (call.b())
                    return;

                callback.onError(t);
            }
        });
    }

    @Override
    public void cancel() {
        if (searchCall != null) {
            searchCall.a();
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
