/*
 * Generic in T, the login result type; a failure arrives as a FacebookLoginException passed to
 * onError, not as a thrown exception.
 */
package unnamed;

/**
 * Told the outcome of a Facebook login: its result, a cancel by the user, or an error.
 */
public interface ResponseCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookLoginException error);
}
