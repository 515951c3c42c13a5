/*
 * Builds one analytics call fluently: the constructor copies the event's properties, to picks
 * providers, the set and put methods add or replace properties, and send logs the result once per
 * provider. Nothing is logged until send, and with no provider chosen send logs nothing.
 */
package unnamed;

import com.zenvonia.api.v2.model.User;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Collects one analytics call (an event, user attributes or the user id) with the providers it
 * goes to, and hands it to {@link Analytics} on {@link #send()}.
 */
public class EventTracker {

    private final String type;
    private final AnalyticsEvent event;
    private final Map<String, String> properties = new LinkedHashMap<>();
    /**
     * EnumSet keeps providers unique and in declaration order, so choosing one twice logs it once.
     */
    private final Set<AnalyticsProvider> providers = EnumSet.noneOf(AnalyticsProvider.class);

    EventTracker(String type, AnalyticsEvent event) {
        this.type = type;
        this.event = event;
        if (event != null) {
            // A copy, so values set on the tracker never change the event's own map.
            properties.putAll(event.getProperties());
        }
    }

    public EventTracker to(AnalyticsProvider provider, AnalyticsProvider... more) {
        providers.add(provider);
        for (AnalyticsProvider p : more) {
            providers.add(p);
        }
        return this;
    }

    public EventTracker screenType(ScreenType screenType) {
        // Passes a null source, so screen properties must produce their value without one.
        return set(null, screenType);
    }

    public EventTracker screenName(ScreenName screenName) {
        return set(null, screenName);
    }

    /**
     * Sets the given value under the property's key.
     */
    public EventTracker set(EventProperty<?> property, String value) {
        return put(property.getKey(), value);
    }

    /**
     * Sets the property's value taken from the source, if the source has one.
     */
    public <T> EventTracker set(T source, EventProperty<T> property) {
        // A property with no value for its source leaves the key as it was.
        return property.isPresent(source) ? put(property.getKey(), property.getValue(source)) : this;
    }

    EventTracker put(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public EventTracker setUserAttributes(User user, UserAttribute... attributes) {
        for (UserAttribute attribute : attributes) {
            set(user, attribute);
        }
        return this;
    }

    /**
     * Sends to every chosen provider and returns the {@link Analytics} instance for the next
     * call.
     */
    public Analytics send() {
        Analytics analytics = Analytics.getInstance();
        for (AnalyticsProvider provider : providers) {
            // User attribute and identify trackers have no event and pass a null name.
            analytics.log(provider, type, event != null ? event.getName(provider) : null, properties);
        }
        return analytics;
    }
}
