// Stand-in for Play services location.places.Places (play-services-places 11.0.4, not served): autocomplete over the names in PlaceNames.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.internal.DeliveredPendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Places {
    public static final Api<Void> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");
    public static final GeoDataApi GeoDataApi = new NameListGeoDataApi();

    /** Autocomplete returns at most this many predictions, as the service does. */
    private static final int MAX_PREDICTIONS = 5;

    private static final class NameListGeoDataApi implements GeoDataApi {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                LatLngBounds bounds, AutocompleteFilter filter) {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
            if (needle.length() > 0) {
                // Names starting with the text come first, then names containing it elsewhere.
                for (int pass = 0; pass < 2; pass++) {
                    for (String[] place : PlaceNames.PLACES) {
                        if (predictions.size() >= MAX_PREDICTIONS) {
                            break;
                        }
                        String name = place[0].toLowerCase(Locale.ROOT);
                        boolean starts = name.startsWith(needle);
                        boolean matches = pass == 0 ? starts : !starts && (name.contains(needle)
                                || place[1].toLowerCase(Locale.ROOT).contains(needle));
                        if (matches) {
                            predictions.add(new NamedPrediction(place[0], place[1]));
                        }
                    }
                }
            }
            return new DeliveredPendingResult<>(new AutocompletePredictionBuffer(predictions));
        }
    }

    /** A prediction for one entry of PlaceNames; the match style is not applied. */
    private static final class NamedPrediction implements AutocompletePrediction {
        private final String primaryText;
        private final String secondaryText;

        NamedPrediction(String primaryText, String secondaryText) {
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
        }

        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return primaryText;
        }

        @Override
        public CharSequence getSecondaryText(CharacterStyle matchStyle) {
            return secondaryText;
        }
    }
}
