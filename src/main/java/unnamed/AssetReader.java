/*
 * Loads a whole asset file as UTF-8 text. Any IOException is logged to Crashlytics and the verbose
 * log, and the initial default value is returned instead of throwing.
 */
package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.InputStream;

import roboguice.util.Ln;

public class AssetReader {
  public static String readAssetText(final String jsonAsset, Context context) {
    String result = "";
    try {

      final InputStream stream = context.getAssets().open(jsonAsset);
      // The buffer is sized from available(), filled by a single read, and the stream is closed
      // before the bytes are decoded.
      final int size = stream.available();
      final byte[] data = new byte[size];
      //noinspection ResultOfMethodCallIgnored
      stream.read(data);
      stream.close();
      result = new String(data, "UTF-8");
    }
    catch (final IOException exc) {
      Crashlytics.log(jsonAsset);
      Crashlytics.logException(exc);
      Ln.v(exc, String.format("json asset file IOException (%s)", jsonAsset));
    }

    return result;
  }
}
