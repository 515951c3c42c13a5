package com.zenvonia.retrofit.services;

import com.zenvonia.models.Theme;

import unnamed.cfr;
import unnamed.cgc;
import unnamed.cgn;
import unnamed.cha;

public class ThemeApi {

    /**
     * Final and created once, so getThemeService always returns the same instance.
     */
    private final ThemeService themeService;

    public ThemeApi(cgc retrofit) {
        themeService = retrofit.a(ThemeService.class);
    }

    public ThemeService getThemeService() {
        return themeService;
    }

    public interface ThemeService {

        @cgn(a = "v2.0/premium/themes/{themeId}")
        cfr<Theme> getTheme(@cha(a = "themeId") String themeId);
    }
}
