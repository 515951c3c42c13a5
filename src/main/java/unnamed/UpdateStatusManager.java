/*
 * Decides whether to warn about or force an app update, using thresholds kept in shared
 * preferences and refreshed from a RemoteConfig. init must run before getInstance, which otherwise
 * throws IllegalStateException. checkUpdate fills cachedStatus in one of two ways: from
 * preferences, or from a remote fetch that also writes the preferences and the fetch time.
 * isVersionAllowed and showUpdateDialog read only cachedStatus.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenvonia.android.R;
import com.zenvonia.fragments.dialog.SimpleDialogFragment;

import java.util.concurrent.TimeUnit;

/**
 * Manager to show update dialogs based on cached or remotely fetched update statuses
 * delivered by a {@link RemoteConfig} instance.
 */
public class UpdateStatusManager implements UpdateChecker {
    private static final long updateIntervalMs = TimeUnit.HOURS.toMillis(1); // 1 hour
    private static UpdateStatusManager instance;
    private final SharedPreferences preferences;
    private final RemoteConfig remoteConfig;
    /**
     * With this empty default, both level checks are false for any positive version code (v <= 0
     * and v < 0), so no dialog appears before a status is loaded.
     */
    private UpdateStatus cachedStatus = new UpdateStatus("", 0L, 0L);

    private UpdateStatusManager(Context context, RemoteConfig remoteConfig) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        this.remoteConfig = remoteConfig;
    }

    public static void init(Context context, RemoteConfig remoteConfig) {
        instance = new UpdateStatusManager(context, remoteConfig);
    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        }

        return instance;
    }

    /**
     * Loads the update status from the given source, at most once per interval unless forced.
     * The callback, if any, is notified when done or when the check is skipped.
     */
    @Override
    public void checkUpdate(boolean force, UpdateSource source, final Callback2 callback) {
        // Only a successful remote fetch writes this time, so the limit counts from the last
        // remote success. A skipped check leaves cachedStatus unchanged. Example: if the last
        // fetch was 30 minutes ago, a non-forced LOCAL or REMOTE check returns at once; after 61
        // minutes it runs.
        long lastUpdate = preferences.getLong("com.zenvonia.prefs.update.status.last.update", 0L);

        // avoid frequent checks
        if (!force && lastUpdate + updateIntervalMs > System.currentTimeMillis()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        switch (source) {
            case LOCAL:
                loadCachedStatus(callback);
                break;

            case REMOTE:
                fetchRemoteStatus(callback);
                break;
        }
    }

    /**
     * Checks whether the given version code falls under the given {@link UpdateLevel}: below the
     * minimum allowed version for FORCE, at most the warned version for WARNING.
     */
    @Override
    public boolean isVersionAllowed(int versionCode, UpdateLevel level) {
        // A true result means the dialog for that level applies. Example: with minimum 150 and
        // warned 149, code 149 gives true for both FORCE and WARNING, and code 150 gives false for
        // both.
        boolean allowed = false;

        switch (level) {
            case WARNING:
                allowed = versionCode <= cachedStatus.getWarnedVersion();
                break;
            case FORCE:
                allowed = versionCode < cachedStatus.getMinimumAllowedVersion();
                break;
        }

        return allowed;
    }

    /**
     * Shows an update dialog based on the given {@link UpdateLevel}. Returns
     * whether it was actually showing.
     */
    @Override
    public boolean showUpdateDialog(final AppCompatActivity activity, UpdateLevel level) {
        // Tests the fixed version code 149 against the cached thresholds; a true result triggers
        // the dialog.
        boolean showing = UpdateStatusManager.getInstance().isVersionAllowed(149, level);

        if (showing) {
            // A forced dialog also starts a forced remote refresh with no callback. This dialog is
            // still built from the status cached before that fetch completes.
            if (level == UpdateLevel.FORCE) {
                // refresh the update status from remote
                UpdateStatusManager.getInstance().checkUpdate(true, UpdateSource.REMOTE, null);
            }

            // One tag per level lets a fragment that is already showing, such as one restored with
            // the activity, be reused instead of shown twice.
            final String tag = "dialog_blacklist_" + level.name();
            final String storeUrl = cachedStatus.getStoreUrl();

            SimpleDialogFragment fragment =
                    (SimpleDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);

            // Only a warning can be dismissed by touching outside or pressing Back. The force
            // dialog hides the negative button, and the store button is hidden when no store URL
            // is known.
            if (fragment == null) {
                fragment = new SimpleDialogFragment.Builder(activity)
                        .setCanceledOnTouchOutside(level == UpdateLevel.WARNING)
                        .setCancelable(level == UpdateLevel.WARNING)
                        .setTitleRes(R.string.update_force_header)
                        .setMessageRes(R.string.update_force_text)
                        .setMessage2Res(R.string.update_play_store)
                        .setPositiveTextRes(R.string.action_go_to_playstore)
                        .setNegativeTextRes(R.string.rate_app_action_later)
                        .setPositiveHidden(TextUtils.isEmpty(storeUrl))
                        .setNegativeHidden(level == UpdateLevel.FORCE)
                        .create();

                fragment.show(activity.getSupportFragmentManager(), tag);
            }

            // The listener is attached on every call, for new and reused fragments alike, so it
            // always refers to the current activity.
            fragment.setCallback(new UpdateDialogListener(activity, storeUrl, level));
        }

        return showing;
    }

    private void fetchRemoteStatus(final Callback2 callback) {
        remoteConfig.fetch(new RemoteConfig.FetchCallback() {
            @Override
            public void onSuccess() {
                String storeUrl = remoteConfig.get(RemoteKeys.STORE_URL);
                long minimumAllowedVersionCode = remoteConfig.get(RemoteKeys.MIN_ALLOWED_VERSION).longValue();
                long warnedVersionCode = remoteConfig.get(RemoteKeys.WARNED_VERSION).longValue();

                // The fetch time is written in the same edit as the values, so the hourly limit
                // starts only from a successful fetch.
                preferences.edit()
                        .putString("com.zenvonia.prefs.update.status.store.url", storeUrl)
                        .putLong("com.zenvonia.prefs.update.status.minimum.allowed.version", minimumAllowedVersionCode)
                        .putLong("com.zenvonia.prefs.update.status.warned.version", warnedVersionCode)
                        .putLong("com.zenvonia.prefs.update.status.last.update", System.currentTimeMillis())
                        .apply();

                cachedStatus = new UpdateStatus(storeUrl, minimumAllowedVersionCode, warnedVersionCode);

                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFailure() {
                // A failed fetch changes neither the preferences nor cachedStatus. Because no time
                // is written, the next non-forced check may fetch again at once.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    private void loadCachedStatus(Callback2 callback) {
        // Missing keys fall back to an empty URL and zero thresholds, the same as the default
        // status, so a device that never fetched shows no dialog.
        String storeUrl = preferences.getString(
                "com.zenvonia.prefs.update.status.store.url", "");
        long minimumAllowedVersion = preferences.getLong(
                "com.zenvonia.prefs.update.status.minimum.allowed.version", 0L);
        long warnedVersion = preferences.getLong(
                "com.zenvonia.prefs.update.status.warned.version", 0L);

        cachedStatus = new UpdateStatus(storeUrl, minimumAllowedVersion, warnedVersion);

        if (callback != null) {
            callback.onComplete();
        }
    }

    static class UpdateDialogListener extends SimpleDialogFragment.Callback {
        private final AppCompatActivity activity;
        private final String storeUrl;
        private final UpdateLevel level;

        private UpdateDialogListener(AppCompatActivity activity, String storeUrl, UpdateLevel level) {
            this.activity = activity;
            this.storeUrl = storeUrl;
            this.level = level;
        }

        @Override
        public void onPositiveClicked(SimpleDialogFragment dialog) {
            // Opens the store URL only if some installed app can handle it. A FORCE dialog then
            // finishes the activity either way.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));

            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }

            if (level == UpdateLevel.FORCE) {
                activity.finish();
            }
        }

        @Override
        public boolean onBackpressClicked(SimpleDialogFragment dialog) {
            boolean handled;

            // Back on a FORCE dialog closes the activity and reports the press as handled. On a
            // WARNING dialog, Back is left to the base callback.
            if (level == UpdateLevel.FORCE) {
                activity.finish();
                handled = true;
            } else {
                handled = super.onBackpressClicked(dialog);
            }

            return handled;
        }
    }
}
