/*
 * Checks connectivity and shows a snackbar when offline. The three offline-warning methods form a
 * chain that fills a missing anchor and continuation with null. Each warning method returns true
 * only when it showed the warning, so callers can stop before a network action.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zenvonia.android.R;
import android.support.design.widget.Snackbar;

public class NetworkUtils {
	/**
	 * A null context counts as offline. Otherwise the active network must be connected or
	 * connecting.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		if (ctx == null) {
			return false;
		}

		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

		return isConnected;
	}

	public static boolean showOfflineWarning(Context context, View container) {
		return showOfflineWarningThen(context, container, null);
	}

	public static boolean showOfflineWarningThen(Context context, View container, Runnable continuation) {
		return showOfflineWarningAnchored(context, container, null, continuation);
	}

	public static boolean showOfflineWarningAnchored(
		Context context, View container, View anchor, Runnable continuation) {
		if (!isNetworkAvailable(context)) {
			SnackbarHelper.showMessageAbove(container, context, context.getString(R.string.no_connection),
				Snackbar.LENGTH_LONG, anchor);

			if (continuation != null) {
				// Posted to the main looper, so the continuation runs after the current message,
				// and only on the offline path.
				new Handler(Looper.getMainLooper()).post(continuation);
			}

			return true;
		}

		return false;
	}

	public static boolean showOfflineWarningWithAction(
		Context context,
		View container,
		int textId,
		int duration,
		SnackbarHelper.UndoListener undoListener) {
		if (!isNetworkAvailable(context)) {
			SnackbarHelper.showUndoAction(container,
				context,
				context.getString(textId),
				duration,
				undoListener,
				null);

			return true;
		}

		return false;
	}
}
