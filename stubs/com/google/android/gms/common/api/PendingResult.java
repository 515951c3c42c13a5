// Stand-in for Play services api.PendingResult (play-services-base 11.0.4, not served).
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);

    public abstract void cancel();

    public abstract boolean isCanceled();
}
