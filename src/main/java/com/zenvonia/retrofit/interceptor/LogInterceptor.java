/*
 * Writes each outgoing request's URL and headers to the Android debug log, then forwards the
 * request unchanged.
 */
package com.zenvonia.retrofit.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LogInterceptor implements Interceptor {
    private static final String TAG = "LogInterceptor";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, request.url().toString());
        // the access token is left out of the logged headers
        Log.d(TAG, request.newBuilder().removeHeader("Access-Token").build().headers().toString());
        return chain.proceed(request);
    }
}
