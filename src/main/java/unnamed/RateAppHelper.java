/*
 * Decides whether to show the rate-the-app dialog from two preference flags and a poll-creation
 * counter. A missing flag counts as true and a missing counter as 0. Both paths require both flags
 * to be true, and each path clears its own flag when it shows the dialog, so after one showing
 * neither path shows it again. showRateDialog only reattaches a listener to a dialog already added
 * under the shared tag.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.content.Context;

import com.zenvonia.fragments.dialog.RateAppDialogFragment;

public class RateAppHelper {

    /**
     * @return true if shown, false if not shown
     */
    public static boolean maybeShowRateOnCreate(Context context, FragmentManager dialogManager, RateAppDialogFragment.Listener onRatedListener) {
        boolean showCloseDialog = PrefsHelper.getPrefs(context).getBoolean("com.zenvonia.prefs.first.start.ask.rate.close", true);
        boolean showCreateDialog = PrefsHelper.getPrefs(context).getBoolean("com.zenvonia.prefs.first.start.ask.rate.create", true);
        int creationCounter = PrefsHelper.getPrefs(context).getInt("com.zenvonia.prefs.poll.creation.counter", 0);

        // Example: both flags unset and a counter of 2 pass, while a counter of 1 does not.
        boolean needToShow = showCloseDialog && showCreateDialog && creationCounter >= 2;
        if (needToShow) {
            // commit writes the flag synchronously before the dialog is added, so a quick second
            // call already sees false.
            PrefsHelper.getEditor(context).putBoolean("com.zenvonia.prefs.first.start.ask.rate.create", false).commit();
            createRateDialog(dialogManager, onRatedListener);
        }
        return needToShow;
    }

    /**
     * @return true if shown, false if not shown
     */
    public static boolean maybeShowRateOnClose(Context context, FragmentManager dialogManager, RateAppDialogFragment.Listener onRatedListener) {
        boolean showCloseDialog = PrefsHelper.getPrefs(context).getBoolean("com.zenvonia.prefs.first.start.ask.rate.close", true);
        boolean showCreateDialog = PrefsHelper.getPrefs(context).getBoolean("com.zenvonia.prefs.first.start.ask.rate.create", true);

        // This path has no counter threshold; it shows on the first close while both flags are
        // still true.
        boolean needToShow = showCloseDialog && showCreateDialog;
        if (needToShow) {
            PrefsHelper.getEditor(context).putBoolean("com.zenvonia.prefs.first.start.ask.rate.close", false).commit();
            createRateDialog(dialogManager, onRatedListener);
        }
        return needToShow;
    }

    public static void showRateDialog(FragmentManager dialogManager, RateAppDialogFragment.Listener onRatedListener) {
        // Finds a dialog added by createRateDialog under the same tag, for example after the
        // fragment manager restores it, and gives it the current listener; nothing new is shown.
        RateAppDialogFragment rateAppDialogFragment = (RateAppDialogFragment) dialogManager.findFragmentByTag("RateAppDialogFragment");
        if (rateAppDialogFragment != null) {
            rateAppDialogFragment.setCallback(onRatedListener);
        }
    }

    private static void createRateDialog(FragmentManager dialogManager, RateAppDialogFragment.Listener onRatedListener) {
        // show the rate dialog
        RateAppDialogFragment rateDialog = new RateAppDialogFragment();
        rateDialog.setCallback(onRatedListener);
        // Added without a back stack entry, under the tag that showRateDialog looks up.
        dialogManager.beginTransaction().add(rateDialog, "RateAppDialogFragment").disallowAddToBackStack().commit();
    }
}
