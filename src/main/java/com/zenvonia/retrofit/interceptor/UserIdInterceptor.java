package com.zenvonia.retrofit.interceptor;

import java.io.IOException;

import unnamed.cch;
import unnamed.ccp;

/**
 * Sets the userId header from the id given at construction.
 */
public class UserIdInterceptor implements cch {

    private String userId = null;

    public UserIdInterceptor(String userId) {
        this.userId = userId;
    }

    @Override
    public ccp intercept(cch.a chain) throws IOException {
        // The header name appears once alone and then with userId; keep both spellings identical.
        return chain.a(chain.a().e()
                .b("userId")
                .b("userId", userId)
                .c());
    }
}
