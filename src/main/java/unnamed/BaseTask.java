/*
 * Base class whose run method is empty, so calling it does nothing unless a subclass overrides it.
 */
package unnamed;

abstract public class BaseTask {
    public void run() {
    }
}
