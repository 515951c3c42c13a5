/*
 * Checks the dashboard's get-started hint, which a timer on another thread shows about 1.5 s after
 * the dashboard starts. The hint lives in a popup window, so the test finds it by scanning every
 * window root that the window manager holds. Showing the hint sets the SHOWN pref, and a later
 * dashboard skips it. Dismissing before the delay prevents both the hint and the pref.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.zenvonia.TestAppApplication;
import com.zenvonia.activities.MainActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dashboard's get-started hint: shown once on an empty dashboard, remembered in its pref. */
@RunWith(RobolectricTestRunner.class)
public class HintManagerTest {

    /**
     * The preference key read by the assertions, true once the hint has been shown.
     */
    private static final String SHOWN = "com.zenvonia.prefs.orange.hint.dashboard.fab.get.started.shown";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    /** The hint's popup window content, if one is attached. */
    private static HintView shownHint() throws Exception {
        // Popup windows are not children of the activity's view tree. The private mViews list of
        // WindowManagerGlobal, read by reflection, holds the root of every attached window.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        for (Object root : (List<?>) views.get(instance)) {
            HintView hint = find((View) root);
            if (hint != null) return hint;
        }
        return null;
    }

    /**
     * Depth-first search, returning the first HintView found or null.
     */
    private static HintView find(View view) {
        if (view instanceof HintView) return (HintView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                HintView hint = find(((android.view.ViewGroup) view).getChildAt(i));
                if (hint != null) return hint;
            }
        }
        return null;
    }

    /** Runs the main looper for a little over the hints' 1.5 s timer delay (the timer is a real thread). */
    private static void passHintDelay() throws Exception {
        // 1800 ms is comfortably past the 1.5 s delay. Idling every 20 ms runs whatever the timer
        // thread posts to the main looper, and the final idle catches a post made near the end.
        long end = System.currentTimeMillis() + 1800;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getStartedHintShowsOnceOnAnEmptyDashboard() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "hint-once@example.com");
        Robolectric.buildActivity(MainActivity.class).setup();
        passHintDelay();
        HintView hint = shownHint();
        assertNotNull("no get-started hint", hint);
        // The pref is set as the hint appears, not when it is dismissed.
        assertTrue(prefs.getBoolean(SHOWN, false));

        // A tap dismisses it; the next dashboard shows none.
        hint.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownHint());
        Robolectric.buildActivity(MainActivity.class).setup();
        passHintDelay();
        assertNull(shownHint());
    }

    @Test
    public void hintDismissedBeforeItsDelayIsNeitherShownNorRemembered() throws Exception {
        ApiTestSupport.signInAsApp(TestAppApplication.server(), "hint-left@example.com");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Dismissing before the timer fires cancels the pending show, so nothing is shown and
        // SHOWN stays false.
        HintManager.getInstance().dismiss(HintType.DASHBOARD_GET_STARTED);
        passHintDelay();
        assertNull(shownHint());
        assertFalse(prefs.getBoolean(SHOWN, false));
    }
}
