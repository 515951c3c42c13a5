package unnamed;

import android.content.Context;

/**
 * Dagger module providing the activity dependencies.
 */
public class ThemeModule {


    /**
     * Called on every request, so each caller gets a new ThemeBackground.
     */
    ThemeBackground createThemeBackground(Context context, ThemeRepository themeRepository) {
        return new ThemeBackground(context, themeRepository);
    }

}
