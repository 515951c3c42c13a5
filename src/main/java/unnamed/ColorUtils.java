package unnamed;

import android.graphics.Color;

public class ColorUtils {
  public static boolean isDarkColor(int color) {
	  float brightness = (Color.red(color) / 255f * 299f +
              Color.green(color) / 255f * 587f +
              Color.blue(color) / 255f * 114f) / 1000f;
	  return brightness < 0.55;
  }
}
