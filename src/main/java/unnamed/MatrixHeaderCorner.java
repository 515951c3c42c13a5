/*
 * Corner view of the matrix header. The constructor stores the size, inflates the corner layout,
 * sizes it and adds it to parent, in that order, because layoutCorner and addView need the
 * inflated view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.android.R;

public class MatrixHeaderCorner {

	protected ViewGroup corner;
	private float width;
	private int height;

	public MatrixHeaderCorner(Context context, ViewGroup parent, float width, int height) {
		this.width = width;
		this.height = height;
		inflateCorner(context, parent);
		layoutCorner(context);
		parent.addView(corner);
	}

	public void inflateCorner(Context context, ViewGroup parent) {
		corner = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.matrix_header_corner, parent, false);
	}

	public void layoutCorner(Context context) {
		// Example: a height of 100 plus a caption bottom dimension of 24 px gives a corner 124 px
		// tall.
		int dimen = (int) (height + context.getResources().getDimension(R.dimen.matrix_caption_bottom_height));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) width, dimen);

		corner.setLayoutParams(params);
	}

	public float getWidth() {
		return width;
	}

	public void bringCornerToFront() {
		corner.bringToFront();
	}

	public void setCornerX(float x, float width) {
		corner.setX(x);
	}
}
