/*
 * Sets the userId header on every request to the value given at construction, replacing any
 * earlier value; ApiModule adds it only to the suggestion client and only for a non-null user id.
 */
package com.zenvonia.retrofit.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class UserIdInterceptor implements Interceptor {

    private String userId = null;

    public UserIdInterceptor(String userId) {
        this.userId = userId;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .removeHeader("userId")
                .header("userId", userId)
                .build());
    }
}
