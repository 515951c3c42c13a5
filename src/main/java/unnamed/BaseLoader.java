package unnamed;

/**
 * The base loader with some generic helpers for other services.
 */
public abstract class BaseLoader {

    /**
     * Throws an {@link IllegalArgumentException} when at least one of the
     * passed in arguments is <code>null</code>.
     *
     * @param args
     *            the arguments
     */
    protected void checkNotNull(Object... args) {
        // A null array or no arguments passes. Otherwise every element must be non-null.
        if (null == args || 0 == args.length) {
            return;
        }
        for (final Object object : args) {
            if (null == object) {
                throw new IllegalArgumentException("Argument may not be null.");
            }
        }
    }
}
