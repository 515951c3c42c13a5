/*
 * Fetches a single premium theme by id through a Retrofit proxy, which is created once in the
 * constructor and returned by getThemeService.
 */
package com.zenvonia.retrofit.services;

import com.zenvonia.models.Theme;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class ThemeApi {

    private final ThemeService themeService;

    public ThemeApi(Retrofit retrofit) {
        themeService = retrofit.create(ThemeService.class);
    }

    public ThemeService getThemeService() {
        return themeService;
    }

    public interface ThemeService {

        /**
         * The relative path resolves under the path of the main base URL.
         */
        @GET("v2.0/premium/themes/{themeId}")
        Call<Theme> getTheme(@Path("themeId") String themeId);
    }
}
