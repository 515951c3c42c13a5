/*
 * Implements text search for places with the Places autocomplete API as an initialized singleton,
 * and start and stop connect and disconnect its API client. Each search biases predictions toward
 * a box around the given location and cancels the previous pending search. Successful predictions
 * become DoodleLocations built from their primary and secondary text. API status errors and
 * exceptions thrown while issuing the request both reach the callback's onError. Inside the result
 * callback, the prediction buffer is released on the cancelled path and after results or errors
 * are delivered.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.models.DoodleLocation;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import roboguice.util.Ln;

public class GooglePlacesLocationFinder implements LocationFinder {

    /**
     * Set by init; getInstance throws until then.
     */
    private static GooglePlacesLocationFinder instance;

    private GoogleApiClient client;
    /**
     * The last issued search, cancelled when a new search starts or when cancel is called.
     */
    private PendingResult<AutocompletePredictionBuffer> pendingSearch;

    public static void init(Context context) {
        instance = new GooglePlacesLocationFinder(context);
    }

    public static GooglePlacesLocationFinder getInstance() {
        if (instance == null)
            throw new IllegalStateException("GooglePlacesLocationFinder has not been initialized yet");

        return GooglePlacesLocationFinder.instance;
    }

    private GooglePlacesLocationFinder(Context context) {
        this.client = new GoogleApiClient.Builder(context)
                .addApi(Places.GEO_DATA_API)
                .build();
    }

    @Override
    public void start() {
        client.connect();
    }

    @Override
    public void stop() {
        client.disconnect();
    }

    @Override
    public void search(String constraint, Location location, final Callback<List<DoodleLocation>> callback) {

        Ln.v("search, query='%s'", constraint);

        try {
            Ln.v("searching for '%s'", constraint);

            LatLngBounds latLngBounds;
            // The box reaches about 0.1 degrees on each side; at latitude 47.37 and longitude 8.54
            // it spans roughly 47.27 to 47.47 and 8.44 to 8.64.
            if (location != null) {
                LatLng southwest = new LatLng(location.getLatitude() - 0.1f, location.getLongitude() - 0.1f);
                LatLng northeast = new LatLng(location.getLatitude() + 0.1f, location.getLongitude() + 0.1f);
                latLngBounds = new LatLngBounds(southwest, northeast);
            } else {
                // Without a location the bounds collapse to a single point at 0,0.
                LatLng southwest = new LatLng(0, 0);
                LatLng northeast = new LatLng(0, 0);
                latLngBounds = new LatLngBounds(southwest, northeast);
            }

            if (pendingSearch != null) {
                pendingSearch.cancel();
            }

            // A null filter means predictions are not limited to particular place types.
            final PendingResult pending = Places.GeoDataApi.getAutocompletePredictions(client, constraint, latLngBounds, null);
            pending.setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    final AutocompletePredictionBuffer autocompletePredictions =
                            (AutocompletePredictionBuffer) result;

                    // Drop the results of a cancelled request
                    if (pending.isCanceled()) {
                        autocompletePredictions.release();
                        return;
                    }
                    Log.d("complete request", "" + autocompletePredictions.toString());

                    if (autocompletePredictions.getStatus().isSuccess()) {
                        final Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
                        List<DoodleLocation> doodleLocations = new ArrayList<>();
                        while (iterator.hasNext()) {
                            final AutocompletePrediction predictions = iterator.next();
                            final CharSequence primaryText = predictions.getPrimaryText(null);
                            final CharSequence secondaryText = predictions.getSecondaryText(null);
                            // Predictions without primary text are skipped.
                            if (primaryText != null && primaryText.length() > 0) {
                                doodleLocations.add(new DoodleLocation(String.valueOf(primaryText), String.valueOf(secondaryText), null));
                            }
                        }
                        callback.onSuccess(doodleLocations);
                    } else {
                        // The failing status is wrapped in an IOException, logged to Crashlytics
                        // and passed to the caller.
                        IOException e = new IOException(autocompletePredictions.getStatus().toString());
                        Crashlytics.logException(e);
                        callback.onError(e);
                    }
                    // Release the buffer.
                    autocompletePredictions.release();
                }
            });
            // Stored so the next search or cancel can cancel this request.
            pendingSearch = (PendingResult<AutocompletePredictionBuffer>) pending;
        } catch (Exception e) {
            Ln.v(e, "Search failed");
            callback.onError(e);
        }
    }

    @Override
    public void cancel() {
        if (pendingSearch != null) {
            pendingSearch.cancel();
        }
    }
}
