package com.zenvonia.retrofit.interceptor;

import android.util.Log;

import java.io.IOException;

import unnamed.cch;
import unnamed.ccn;
import unnamed.ccp;

/**
 * Logs each request at debug level under TAG before passing it down the chain.
 */
public class LogInterceptor implements cch {
    private static final String TAG = "LogInterceptor";

    @Override
    public ccp intercept(cch.a chain) throws IOException {
        ccn request = chain.a();
        Log.d(TAG, request.a().toString());
        // the access token is left out of the logged headers
        Log.d(TAG, request.e().b("Access-Token").c().c().toString());
        // The request that was read is passed on as it is; the header copy built for logging is
        // only printed.
        return chain.a(request);
    }
}
