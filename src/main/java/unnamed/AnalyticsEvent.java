/*
 * Holds one event's two names, its category and its ordered string properties. Subclass
 * constructors fill the properties through the addProperty overloads, and EventTracker copies them
 * when tracking starts and picks the name per provider. A property that reports no value for its
 * source is skipped rather than stored as null.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An analytics event: its Firebase name, its generic name, its category and the properties the
 * subclass adds.
 */
public class AnalyticsEvent {

    private final String firebaseName;
    private final String name;
    private final String category;
    /**
     * Insertion-ordered, so properties are logged in the order the subclass added them; adding a
     * key again replaces its value without moving it.
     */
    private final Map<String, String> properties = new LinkedHashMap<>();

    public AnalyticsEvent(String firebaseName, String name, String category) {
        this.firebaseName = firebaseName;
        this.name = name;
        this.category = category;
    }

    /**
     * Adds each property the source object has a value for.
     */
    @SafeVarargs
    protected final <T> void addProperties(T source, EventProperty<T>... properties) {
        for (EventProperty<T> property : properties) {
            addProperty(source, property);
        }
    }

    /**
     * Adds a property that needs no source object, such as a screen type or name.
     */
    protected void addProperty(EventProperty<Void> property) {
        // Passes a null source, so the property must produce its value and presence without one.
        addProperty(null, property);
    }

    /**
     * Adds the given value under the property's key.
     */
    protected void addProperty(EventProperty<?> property, String value) {
        properties.put(property.getKey(), value);
    }

    protected <T> void addProperty(T source, EventProperty<T> property) {
        // An absent value leaves any earlier value for the key untouched.
        if (property.isPresent(source)) {
            properties.put(property.getKey(), property.getValue(source));
        }
    }

    protected void addProperty(String key, long value) {
        // Stores numbers as decimal text, for example 42 becomes "42", since every property value
        // is a string.
        properties.put(key, String.valueOf(value));
    }

    /**
     * Firebase gets the Firebase name, every other provider the generic name.
     */
    String getName(AnalyticsProvider provider) {
        return provider == AnalyticsProvider.FIREBASE ? firebaseName : name;
    }

    String getCategory() {
        return category;
    }

    Map<String, String> getProperties() {
        // Returns the live map, not a copy; EventTracker copies it with putAll.
        return properties;
    }
}
