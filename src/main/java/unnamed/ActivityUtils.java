/*
 * Small activity helpers. One hides the soft keyboard from whichever view holds focus. The other
 * opens the app's store listing, trying a market: URI first and falling back to a web URL when no
 * installed app can handle it.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;

public class ActivityUtils {
  public static void hideKeyboard(Activity activity) {
    View v = activity.getCurrentFocus();
    if (v != null) {
      InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
  }

  public static void openStorePage(Activity activity) {
    String storePackageName = activity.getString(R.string.store_package_name);
    String storeUrl = activity.getString(R.string.store_url);
    Uri marketUrl = Uri.parse("market://details?id=" + storePackageName);
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, marketUrl));
    }
    catch (ActivityNotFoundException e) {
      Crashlytics.logException(e);
      // The fallback URL is the store_url string with the package name appended directly, so that
      // resource must end where the ID belongs. This second start is not wrapped in a catch.
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl + storePackageName)));
    }
  }
}
