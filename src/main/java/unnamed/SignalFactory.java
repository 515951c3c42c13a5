/*
 * Makes a new Signal on every call, and it is active only after activate().
 */
package unnamed;

public class SignalFactory {

    public static Signal create() {
        return new Signal();
    }
}
