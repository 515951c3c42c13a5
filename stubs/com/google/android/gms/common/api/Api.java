// Stand-in for Play services api.Api (play-services-base 11.0.4, not served): the key an API is added to a client with.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
