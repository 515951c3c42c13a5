package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import roboguice.util.Ln;

/**
 * Application configs.
 */
public class AppConfig {

    /**
	 * Default value of the API base url setting.
	 */
    private static final String DEFAULT_DOODLE_API_ENDPOINT = "https://api.polls.example";
    private static final String DOODLE_API_ENDPOINT_KEY = "com.zenvonia.prefs.settings.base.url";

    /**
     * Default value of the one-liner suggestion service url setting.
     */
    private static final String DEFAULT_SUGGEST_ENDPOINT = "https://suggest.example";
    private static final String SUGGEST_ENDPOINT_KEY = "com.zenvonia.prefs.settings.suggest.url";

    /**
     * App public website url.
     */
    private static final String WEBSITE_URL = "https://polls.example";

    /**
     * API base url as configured in the settings prefs, or the default one.
     */
    static public String getApiBaseUrl(Context context) {
        // A value stored under DOODLE_API_ENDPOINT_KEY replaces the default; when the key is
        // absent, DEFAULT_DOODLE_API_ENDPOINT is returned.
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        return prefs.getString(DOODLE_API_ENDPOINT_KEY, DEFAULT_DOODLE_API_ENDPOINT);
    }

    /**
     * One-liner suggestion service url as configured in the settings prefs, or the default one.
     */
    static public String getSuggestUrl(Context context) {
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        return prefs.getString(SUGGEST_ENDPOINT_KEY, DEFAULT_SUGGEST_ENDPOINT);
    }

    /**
     * Url of the public website.
     */
    static public String getWebsiteUrl() {
        return WEBSITE_URL;
    }

    /**
     * Display Version name for user settings
     */
    static public String getVersionName(Context context){
        // This fallback is returned if the package lookup throws NameNotFoundException, so callers
        // never receive an exception from this method.
        String versionName = "0.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Ln.e("Error PackageManager, PackageInfo -> VersionName not found");
        }
        return versionName;
    }
}
