/*
 * Callback that delivers a typed result, with errors inherited from ErrorCallback.
 */
package unnamed;

public interface ResultCallback2<R> extends ErrorCallback {

    public void onResult(R result);
}
