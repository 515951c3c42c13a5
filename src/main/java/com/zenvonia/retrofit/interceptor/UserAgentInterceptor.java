/*
 * Overwrites the User-Agent header of every request with a fixed name before passing it down the
 * chain; ApiModule installs it on both of its clients.
 */
package com.zenvonia.retrofit.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
    private static final String USER_AGENT_NAME = "SampleAndroidApp";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .removeHeader("User-Agent")
                .header("User-Agent", USER_AGENT_NAME)
                .build());
    }
}
