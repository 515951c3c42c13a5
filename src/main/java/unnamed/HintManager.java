package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.Ln;

/**
 * Manager to handle showing of hints about new features.
 * Ensures each hint-label is only shown once per device,
 * or rather per-SharedPreferences
 */
public class HintManager {

    // Singleton-instance of this Manager
    private static HintManager instance;

    /**
     * One Timer thread runs all scheduled tasks, off the UI thread.
     */
    private Timer timer = new Timer();
    private TimerTask hideTask;

    private SharedPreferences preferences;
    private Set<HintType> pendingHints = new HashSet<>();
    private HashMap<HintType, WeakReference<HintView>> shownHints = new HashMap<>();


    private HintManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * init must run first. Calling init again replaces the instance along with its pending and
     * shown state.
     */
    public static HintManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("initialize not yet called");
        }
        return instance;
    }

    public static void init(Context context) {
        instance = new HintManager(context);
    }

    /**
     * Schedule, and show hint-label after specified millis.
     *
     * @param activity  Activity showing the label
     * @param hint      Type of hint-label
     * @param millis    Milliseconds to wait before showing label
     * @param anchor    The view to use as position anchor for the label
     * @param position  Position of the label (relative to anchor)
     * @param wrapText  Whether the hint-text should wrap or not
     * @param condition Additional condition that must be met to be able to show the label
     */
    public synchronized void scheduleHint(final Activity activity, final HintType hint, final int millis, final View anchor, final HintView.Position position, final boolean wrapText, final HintCondition condition) {
        // The shown flag is read once here. The delayed task uses this snapshot.
        final boolean shown = hint.isShown(preferences);
        // A repeated request is only logged and is still rescheduled.
        if (pendingHints.contains(hint)) {
            Ln.d("Hint.%s was already requested", hint.name());
        }

        pendingHints.add(hint);

        // With no anchor, or when the condition reports the hint as already shown, the request is
        // dropped at once.
        if (anchor == null || !condition.invert(shown)) {
            pendingHints.remove(hint);
            return;
        }

        // A new request cancels the earlier task. The earlier hint stays in pendingHints until
        // dismissed.
        if (hideTask != null) {
            hideTask.cancel();
        }

        hideTask = new TimerTask() {
            @Override
            public void run() {
                // Dismissing before the delay ends removes the hint from pending, so the task does
                // nothing.
                if (isNotPending(hint)) return;
                if (condition.canShow(activity, shown)) {
                    // The hint is marked shown before the popup exists, so it counts as shown even
                    // if the activity ends first.
                    hint.setShown(preferences, true);
                    // Views must be created on the UI thread, not the Timer thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            HintView hintView = new HintView(activity, hint.getLabel(activity), anchor, position, wrapText);
                            hintView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    shownHints.remove(hint);
                                }
                            });
                            // A weak reference keeps the manager from holding the popup and its
                            // activity alive.
                            shownHints.put(hint, new WeakReference<>(hintView));
                            pendingHints.remove(hint);
                        }
                    });
                } else {
                    dismiss(hint);
                }
            }
        };
        timer.schedule(hideTask, millis);

    }

    /**
     * Show hint-label regarding a feature once.
     *
     * @param activity  Activity showing the label
     * @param hint      Type of hint-label
     * @param anchor    The view to use as position anchor for the label
     * @param wrapText  Whether the hint-text should wrap or not
     * @param condition Additional condition that must be met to be able to show the label
     */
    public synchronized void showHint(Activity activity, HintType hint, View anchor, boolean wrapText, HintCondition condition) {
        // Fixed 1500 ms delay, using the hint type's own position.
        scheduleHint(activity, hint, 1500, anchor, hint.getPosition(), wrapText, condition);
    }

    public synchronized void dismiss(HintType hint) {
        WeakReference<HintView> reference = shownHints.get(hint);

        // The view may already have been collected.
        if (reference != null && reference.get() != null) {
            reference.get().dismiss();
        }

        pendingHints.remove(hint);
        shownHints.remove(hint);
    }

    public synchronized void dismissAll() {
        // copy iteration to avoid ConcurrentModificationException
        for (HintType hint : new ArrayList<>(pendingHints)) {
            dismiss(hint);
        }

        // dismiss removes entries from shownHints, so iterate over a copy.
        for (Map.Entry<HintType, WeakReference<HintView>> entry : new ArrayList<>(shownHints.entrySet())) {
            dismiss(entry.getKey());
        }
    }

    private boolean isNotPending(HintType hint) {
        return !pendingHints.contains(hint);
    }
}
