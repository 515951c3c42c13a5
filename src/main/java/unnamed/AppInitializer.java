/*
 * Logs the package name and version once at app start; it does no setup of its own.
 */
package unnamed;

import android.app.Application;

import roboguice.util.Ln;

/**
 * Last step of the app start, after all managers are set up.
 */
public class AppInitializer {

    public static void init(Application app) {
        Ln.i("[AppInitializer] %s started, version %s", app.getPackageName(), AppConfig.getVersionName(app));
    }
}
