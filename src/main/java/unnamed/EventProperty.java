/*
 * Links a source object to one string analytics property; events, trackers and user attributes all
 * read values through it.
 */
package unnamed;

/**
 * One analytics property: a key, the string value taken from a source object of type T, and
 * whether that source has a value to report.
 */
public interface EventProperty<T> {

    String getKey();

    String getValue(T value);

    boolean isPresent(T value);
}
