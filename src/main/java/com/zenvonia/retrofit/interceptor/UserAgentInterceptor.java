package com.zenvonia.retrofit.interceptor;

import java.io.IOException;

import unnamed.cch;
import unnamed.ccp;

/**
 * Sets User-Agent to the fixed USER_AGENT_NAME on every request it handles.
 */
public class UserAgentInterceptor implements cch {
    private static final String USER_AGENT_NAME = "SampleAndroidApp";

    @Override
    public ccp intercept(cch.a chain) throws IOException {
        // Both calls must use the same header name as each other.
        return chain.a(chain.a().e()
                .b("User-Agent")
                .b("User-Agent", USER_AGENT_NAME)
                .c());
    }
}
