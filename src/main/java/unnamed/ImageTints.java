/*
 * Applies color filters to ImageViews. The blue and ink tints use SRC_ATOP with a color resource
 * and do nothing for a null view.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.support.v4.content.ContextCompat;

import com.zenvonia.android.R;

public class ImageTints {
	public static void tintBlue(Context context, ImageView imageView) {
		if (imageView != null)
			imageView.setColorFilter(ContextCompat.getColor(context, R.color.blue), PorterDuff.Mode.SRC_ATOP);
	}

	public static void tintInk(Context context, ImageView imageView) {
		if (imageView != null) {
			imageView.setColorFilter(ContextCompat.getColor(context, R.color.ink200), PorterDuff.Mode.SRC_ATOP);
		}
	}

	public static void tintWithColor(ImageView imageView, int color) {
		// The one-argument setColorFilter also uses SRC_ATOP; this variant has no null check.
		imageView.setColorFilter(color);
	}
}
