/*
 * Contract for query-based place search: start and stop bracket use, search reports through a
 * Callback, and cancel aborts it.
 */
package unnamed;

import android.location.Location;

import com.zenvonia.models.DoodleLocation;

import java.util.List;

public interface LocationFinder {
    void start();

    void search(String query, Location center, Callback<List<DoodleLocation>> callback);

    void stop();

    void cancel();

}
