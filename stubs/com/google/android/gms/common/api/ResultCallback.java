// Stand-in for Play services api.ResultCallback (play-services-base 11.0.4, not served).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
