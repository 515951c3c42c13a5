/*
 * Builds one REST client for a server base URL and hands out service objects that share it. The
 * constructor assembles an HTTP client with a user-agent interceptor, a token interceptor when an
 * access token is given, and a logging interceptor. It then combines that client with the parsed
 * URL and a converter factory. Each provide method wraps the same client in a new service object.
 */
package com.zenvonia.retrofit.services;

import com.zenvonia.retrofit.interceptor.LogInterceptor;
import com.zenvonia.retrofit.interceptor.TokenInterceptor;
import com.zenvonia.retrofit.interceptor.UserAgentInterceptor;

import unnamed.ConverterFactory;
import unnamed.HttpClient;
import unnamed.RestClient;
import unnamed.ServerUrl;

public class CoreApi
{
    //==============================================================================================
    // Fields
    //==============================================================================================
    private ServerUrl mUrl;
    private RestClient mRetrofit;

    //==============================================================================================
    // Constructor
    //==============================================================================================

    public CoreApi(String url, String accessToken)
    {
        HttpClient.Builder builder = new HttpClient.Builder();
        builder.addInterceptor(new UserAgentInterceptor());
        // With a null token no TokenInterceptor is added. The user-agent and logging interceptors
        // are added either way, with logging added last.
        if(accessToken != null)
            builder.addInterceptor(new TokenInterceptor(accessToken));
        builder.addInterceptor(new LogInterceptor());

        this.mUrl = ServerUrl.parse(url);
        this.mRetrofit = new RestClient.Builder()
                .baseUrl(this.mUrl)
                .client(builder.build())
                .addConverterFactory(ConverterFactory.create())
                .build();
    }

    //==============================================================================================
    // Provides methods
    //==============================================================================================
    protected CommentApi provideCommentApi()
    {
        return new CommentApi(mRetrofit);
    }

    protected PollApi providePollApi()
    {
        return new PollApi(mRetrofit);
    }
}
