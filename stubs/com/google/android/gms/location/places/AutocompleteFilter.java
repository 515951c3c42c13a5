// Stand-in for Play services location.places.AutocompleteFilter (play-services-places 11.0.4, not served).
package com.google.android.gms.location.places;

public class AutocompleteFilter {
    private AutocompleteFilter() {
    }
}
