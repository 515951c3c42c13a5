/*
 * Reads and writes a random UUID in the default shared preferences, so the device keeps the same
 * id until create runs again.
 */
package unnamed;

import android.content.Context;

import java.util.UUID;

/**
 * A random id made once on this device and kept in the default shared preferences.
 */
public class InstallationId {

    private static final String KEY = "com.zenvonia.prefs.installation.id";

    /**
     * The stored id, or an empty string when none was created yet.
     */
    public static String get(Context context) {
        return PrefsHelper.getPrefs(context).getString(KEY, "");
    }

    public static String create(Context context) {
        // Each call makes and stores a new id, replacing any earlier one; apply writes to disk
        // asynchronously.
        String id = UUID.randomUUID().toString();
        PrefsHelper.getEditor(context).putString(KEY, id).apply();
        return id;
    }
}
