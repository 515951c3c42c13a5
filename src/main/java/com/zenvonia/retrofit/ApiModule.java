/*
 * Builds two Retrofit instances, each on its own OkHttpClient: one for the main base URL that can
 * attach an access token, and one for the suggestion URL that can attach a user id. Both clients
 * also set the user agent and log each request, and both parse JSON with Gson. The provide methods
 * wrap these shared Retrofit instances in a new service object on each call.
 */
package com.zenvonia.retrofit;

import com.zenvonia.retrofit.interceptor.LogInterceptor;
import com.zenvonia.retrofit.interceptor.TokenInterceptor;
import com.zenvonia.retrofit.interceptor.UserAgentInterceptor;
import com.zenvonia.retrofit.interceptor.UserIdInterceptor;
import com.zenvonia.retrofit.services.CommentApi;
import com.zenvonia.retrofit.services.PollApi;
import com.zenvonia.retrofit.services.ThemeApi;
import com.zenvonia.retrofit.services.oneliner.OneLinerApi;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiModule {
    private Retrofit mRetrofit;
    private Retrofit mOneLinerRetrofit;

    /**
     * Both URLs must parse as HTTP(S) URLs, and Retrofit requires them to end in a slash; a null
     * token or userId just leaves that header off.
     */
    public ApiModule(String baseUrl, String suggestUrl, String token, String userId) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        if(token != null) {
            clientBuilder.addInterceptor(new TokenInterceptor(token));
        }

        HttpUrl baseUrlParsed = HttpUrl.parse(baseUrl);

        // OkHttp runs application interceptors in the order they were added, so the token header
        // is already set when LogInterceptor prints the headers.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrlParsed)
                .client(clientBuilder
                    .addInterceptor(new UserAgentInterceptor())
                    .addInterceptor(new LogInterceptor())
                    .build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        OkHttpClient.Builder oneLinerClientBuilder = new OkHttpClient.Builder();
        if(userId != null) {
            oneLinerClientBuilder.addInterceptor(new UserIdInterceptor(userId));
        }
        HttpUrl onelinerUrl = HttpUrl.parse(suggestUrl);

        mOneLinerRetrofit = new Retrofit.Builder()
                .baseUrl(onelinerUrl)
                .client(oneLinerClientBuilder
                        .addInterceptor(new UserAgentInterceptor())
                        .addInterceptor(new LogInterceptor())
                        .build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public CommentApi provideCommentApi() {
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
