/*
 * Generic listener handed the finished value of a background load.
 */
package unnamed;

/**
 * Receives the result of an asynchronous load; there is no error path.
 */
public interface LoadCallback<T> {

    void onResult(T result);
}
