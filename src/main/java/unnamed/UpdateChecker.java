/*
 * Declares three operations: load status from a LOCAL or REMOTE source with a completion callback,
 * test a version code against a WARNING or FORCE level, and show the matching dialog.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * Update checker for showing warning and force dialogs.
 */
public interface UpdateChecker {

    void checkUpdate(boolean requestedByUser, UpdateSource source, Callback2 callback);

    boolean isVersionAllowed(int versionCode, UpdateLevel level);

    boolean showUpdateDialog(AppCompatActivity activity, UpdateLevel level);

    enum UpdateLevel {
        WARNING, FORCE
    }

    enum UpdateSource {
        LOCAL, REMOTE
    }
}
