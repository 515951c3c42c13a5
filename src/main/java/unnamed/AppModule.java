/*
 * Supplies app-wide objects: the application context, default shared preferences, the instance
 * DbHelper.getInstance returns, and a RecentInvitees store built over those preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvonia.logic.db.DbHelper;

public class AppModule {

    private Context appContext;

    public AppModule(Context app) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held for the module's lifetime.
        this.appContext = app.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public DbHelper provideDbHelper() {
        return DbHelper.getInstance();
    }

    public RecentInvitees provideRecentInvitees(SharedPreferences prefs) {
        return new RecentInvitees(prefs);
    }
}
