/*
 * Keeps one launcher shortcut pointing at the poll the user opened most recently. setup picks a
 * handler based on the platform level, and it must run before updateMostRecent or clearMostRecent,
 * which both call that handler. updateMostRecent stores the poll id in preferences and publishes
 * or refreshes the shortcut. clearIfMostRecent compares a poll id with the stored one and clears
 * only when they match. Below API 25 the handler does nothing, but the id is still stored.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.zenvonia.activities.WebStartActivity;
import com.zenvonia.android.R;

import java.util.Collections;
import android.os.Build;

public class PollShortcuts {
    private static final PollShortcuts instance = new PollShortcuts();
    private ShortcutHandler handler;


    public static PollShortcuts getInstance() {
        return instance;
    }

    private PollShortcuts() {

    }

    /**
     * Dynamic shortcuts through ShortcutManager exist from API 25 (N_MR1), so older devices get
     * the do-nothing handler and callers need no version checks.
     */
    public void setup(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            handler = new ApiLevel25Shortcuts(context);
        } else {
            handler = new NoOpShortcuts(context);
        }
    }

    public void updateMostRecent(Context context, String title, String pollId) {
        PrefsHelper.getEditor(context).putString("com.zenvonia.prefs.poll.most.recent", pollId).apply();
        handler.publishShortcut(context, title, pollId);
    }

    public void clearMostRecent(Context context) {
        handler.clearShortcuts(context);
    }

    /**
     * A null context returns early, and pollId must not be null. Example: if the stored id equals
     * pollId, the shortcut is cleared; if the ids differ or no id is stored, it is left alone.
     */
    public void clearIfMostRecent(Context context, String pollId) {
        if (context == null) return;

        String recentId = PrefsHelper.getPrefs(context).getString("com.zenvonia.prefs.poll.most.recent", null);

        if (pollId.equals(recentId)) {
            clearMostRecent(context);
        }
    }

    public enum PollShortcutType {
        MOST_RECENT_POLL("most_recent_poll", "com.zenvonia.action.MOST_RECENT_POLL"),
        NEW_DATE_POLL("new_date_poll", "com.zenvonia.action.NEW_DATE_POLL"),
        NEW_TEXT_POLL("new_text_poll", "com.zenvonia.action.NEW_TEXT_POLL");

        private String id;
        private String action;

        PollShortcutType(String id, String action) {

            this.id = id;
            this.action = action;
        }

        public String getId() {
            return id;
        }

        public String getAction() {
            return action;
        }
    }

    interface ShortcutHandler {
        void publishShortcut(Context context, String title, String pollId);

        void clearShortcuts(Context context);
    }

    static class NoOpShortcuts implements ShortcutHandler {

        public NoOpShortcuts(Context context) {

        }

        @Override
        public void publishShortcut(Context context, String title, String pollId) {

        }

        @Override
        public void clearShortcuts(Context context) {

        }
    }


    @TargetApi(Build.VERSION_CODES.N_MR1)
    static class ApiLevel25Shortcuts extends NoOpShortcuts {
        private ShortcutManager shortcutManager;

        public ApiLevel25Shortcuts(Context context) {
            super(context);

            shortcutManager = context.getSystemService(ShortcutManager.class);

        }

        @Override
        public void publishShortcut(Context context, String title, String pollId) {
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, PollShortcutType.MOST_RECENT_POLL.getId());
            builder.setShortLabel(title);
            builder.setIcon(Icon.createWithResource(context, R.drawable.shortcut_most_recent_poll));
            builder.setIntent(WebStartActivity.createIntent(context, pollId));

            // Every publish uses the MOST_RECENT_POLL id, so there is at most one dynamic
            // shortcut. The first publish adds it, and later ones replace its label, icon and
            // intent in place.
            if (shortcutManager.getDynamicShortcuts().size() == 0) {
                shortcutManager.addDynamicShortcuts(Collections.singletonList(builder.build()));
            } else {
                shortcutManager.updateShortcuts(Collections.singletonList(builder.build()));
            }

            // Re-enables the id, which clearShortcuts disables.
            shortcutManager.enableShortcuts(Collections.singletonList(PollShortcutType.MOST_RECENT_POLL.getId()));
        }

        @Override
        public void clearShortcuts(Context context) {
            // Only this handler removes the stored most-recent id. On older devices
            // clearMostRecent keeps the preference.
            PrefsHelper.getEditor(context).remove("com.zenvonia.prefs.poll.most.recent").apply();
            shortcutManager.disableShortcuts(Collections.singletonList(PollShortcutType.MOST_RECENT_POLL.getId()));
            shortcutManager.removeAllDynamicShortcuts();
        }
    }
}
