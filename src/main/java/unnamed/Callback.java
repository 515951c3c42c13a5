/*
 * Generic callback that delivers either a result or an error.
 */
package unnamed;

public interface Callback<T> {

    void onSuccess(T result);

    void onError(Throwable throwable);

}
