/*
 * Completion signal for work whose caller needs no result value.
 */
package unnamed;

/**
 * Told once when a piece of work has finished; it carries no result.
 */
public interface Callback2 {

    void onComplete();
}
