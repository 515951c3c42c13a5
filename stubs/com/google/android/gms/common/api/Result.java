// Stand-in for Play services api.Result (play-services-base 11.0.4, not served).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
