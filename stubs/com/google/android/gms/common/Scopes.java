// Stand-in for Play services Scopes (play-services-base 11.0.4, not served).
package com.google.android.gms.common;

public final class Scopes {
    public static final String PROFILE = "profile";
    public static final String EMAIL = "email";
}
