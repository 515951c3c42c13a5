/*
 * Thin color helpers over the support library, plus a darkness test.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

public class ColorUtils {
  public static int getColor(Context context, int colorResId) {
	  return ContextCompat.getColor(context, colorResId);
  }

  public static int setAlphaComponent(int color, int alpha) {
	  return android.support.v4.graphics.ColorUtils.setAlphaComponent(color, alpha);
  }

  public static boolean isDarkColor(int color) {
	  // Weighted brightness from 0 to 1 using 299/587/114 weights. Pure red gives 0.299 and grey
	  // 128 about 0.50, both dark; white gives 1.0.
	  float brightness = (Color.red(color) / 255f * 299f +
              Color.green(color) / 255f * 587f +
              Color.blue(color) / 255f * 114f) / 1000f;
	  return brightness < 0.55;
  }
}
