/*
 * Puts the stored access token into the Access-Token header of every request, replacing any value
 * already there.
 */
package com.zenvonia.retrofit.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    private String mToken = null;

    /**
     * OkHttp rejects a null header value, so ApiModule adds this interceptor only for a non-null
     * token.
     */
    public TokenInterceptor(String token) {
        mToken = token;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .removeHeader("Access-Token")
                .header("Access-Token", mToken)
                .build());
    }
}
