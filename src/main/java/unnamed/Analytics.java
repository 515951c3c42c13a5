/*
 * Single shared analytics entry point: track, userAttributes and identify build EventTracker
 * objects, and the tracker's send loops over the chosen providers and calls back into log, which
 * writes one log line per provider. Nothing is sent over the network here.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.api.v2.model.User;

import java.util.Map;

import roboguice.util.Ln;

/**
 * Entry point for analytics. The analytics services are outside this build, so every call is
 * written to the log.
 */
public class Analytics {

    /**
     * Created eagerly, once; EventTracker.send fetches it through getInstance, so every tracker
     * logs through this one object.
     */
    private static final Analytics INSTANCE = new Analytics();

    private Context context;

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so this static singleton
        // does not hold on to a short-lived activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Starts the session under this device's installation id.
     */
    public void start(Context context) {
        Ln.i("[Analytics] start, installation id %s", InstallationId.get(context));
    }

    public EventTracker track(AnalyticsEvent event) {
        // The event's category becomes the tracker's type, which log prints ahead of the event
        // name.
        return new EventTracker(event.getCategory(), event);
    }

    /**
     * An event with no properties of its own, known only by its name.
     */
    public EventTracker track(String name) {
        return track(new AnalyticsEvent(name, name, "event"));
    }

    public EventTracker userAttributes() {
        return new EventTracker("user attributes", null);
    }

    /**
     * Sets the user id, or clears it for null.
     */
    public EventTracker identify(User user) {
        // Puts the id under user_id with no event, so log prints an empty name; a null user stores
        // a null value under the key.
        return new EventTracker("user id", null).put("user_id", user != null ? user.getId() : null);
    }

    void log(AnalyticsProvider provider, String type, String name, Map<String, String> properties) {
        // A null name, which user attribute and identify trackers always pass, prints as an empty
        // string.
        Ln.i("[Analytics] %s %s %s %s", provider, type, name != null ? name : "", properties);
    }
}
