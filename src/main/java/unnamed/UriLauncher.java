/*
 * Opens a URI with an ACTION_VIEW intent started from the given activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class UriLauncher {

    public static void openUri(Uri uri, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("text/url");
        intent.setData(uri);

        activity.startActivity(intent);
    }
}
