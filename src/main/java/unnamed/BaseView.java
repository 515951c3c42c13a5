/*
 * Single hook a screen calls to make its presenter begin work.
 */
package unnamed;

/**
 * Base of the contracts a presenter implements; its screen calls start from onStart.
 */
public interface BaseView {

    void start();
}
