/*
 * Single-method test of an option row against some condition.
 */
package unnamed;

/**
 * Tells whether a row belongs to the given option.
 */
public interface OptionMatcher {

    boolean matches(OptionItem option);
}
