package com.zenvonia.retrofit.interceptor;

import java.io.IOException;

import unnamed.cch;
import unnamed.ccp;

/**
 * Sets the Access-Token header from the token given at construction.
 */
public class TokenInterceptor implements cch {

    private String mToken = null;

    public TokenInterceptor(String token) {
        mToken = token;
    }

    @Override
    public ccp intercept(cch.a chain) throws IOException {
        // The header name is given once alone and then with mToken; both names must stay
        // identical.
        return chain.a(chain.a().e()
                .b("Access-Token")
                .b("Access-Token", mToken)
                .c());
    }
}
