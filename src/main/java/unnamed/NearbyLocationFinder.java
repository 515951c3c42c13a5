/*
 * Contract for radius-based place search around a location that reports places through a Callback.
 */
package unnamed;

import android.location.Location;

import com.zenvonia.models.DoodleLocation;

import java.util.List;

public interface NearbyLocationFinder {

    void start();

    void searchNearby(Location location, int radius, Callback<List<DoodleLocation>> callback);

    void stop();

    void cancel();
}
