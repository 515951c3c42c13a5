package com.zenvonia.retrofit;

import com.zenvonia.retrofit.interceptor.LogInterceptor;
import com.zenvonia.retrofit.interceptor.TokenInterceptor;
import com.zenvonia.retrofit.interceptor.UserAgentInterceptor;
import com.zenvonia.retrofit.interceptor.UserIdInterceptor;
import com.zenvonia.retrofit.services.CommentApi;
import com.zenvonia.retrofit.services.PollApi;
import com.zenvonia.retrofit.services.ThemeApi;
import com.zenvonia.retrofit.services.oneliner.OneLinerApi;

import unnamed.ccg;
import unnamed.cck;
import unnamed.cgc;
import unnamed.cgf;

/**
 * Builds two separately configured instances: mRetrofit for the comment, poll and theme services,
 * and mOneLinerRetrofit for suggestions. Only the first gets the token interceptor, and only the
 * second gets the user id interceptor.
 */
public class ApiModule {
    private cgc mRetrofit;
    private cgc mOneLinerRetrofit;

    public ApiModule(String baseUrl, String token, String userId) {
        cck.a clientBuilder = new cck.a();

        // A null token means the token interceptor is never registered, so requests go out without
        // it.
        if(token != null) {
            clientBuilder.a(new TokenInterceptor(token));
        }

        ccg baseUrlParsed = ccg.e(baseUrl);

        // When present, the token interceptor is registered before the user agent and log
        // interceptors on the same builder.
        mRetrofit = new cgc.a()
                .a(baseUrlParsed)
                .a(clientBuilder
                    .a(new UserAgentInterceptor())
                    .a(new LogInterceptor())
                    .a())
                .a(cgf.a())
                .a();

        cck.a oneLinerClientBuilder = new cck.a();
        // A null userId skips the user id interceptor, the same way a null token does above.
        if(userId != null) {
            oneLinerClientBuilder.a(new UserIdInterceptor(userId));
        }
        ccg onelinerUrl = ccg.e("https://suggest.example");

        mOneLinerRetrofit = new cgc.a()
                .a(onelinerUrl)
                .a(oneLinerClientBuilder
                        .a(new UserAgentInterceptor())
                        .a(new LogInterceptor())
                        .a())
                .a(cgf.a())
                .a();
    }

    public CommentApi provideCommentApi() {
        // Each call returns a new CommentApi, but all of them share the one mRetrofit built in the
        // constructor.
        return new CommentApi(mRetrofit);
    }

    public PollApi providePollApi() {
        return new PollApi(mRetrofit);
    }

    public ThemeApi provideThemeApi() {
        return new ThemeApi(mRetrofit);
    }

    public OneLinerApi provideOneLinerApi() {
        return new OneLinerApi(mOneLinerRetrofit);
    }
}
