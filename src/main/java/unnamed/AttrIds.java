/*
 * Holds one resource attribute ID array for the percent layout, plus index constants that locate
 * each attribute inside that array.
 */
package unnamed;

public final class AttrIds {
	public static final class PercentLayoutAttrs {
		public static final int[] PercentLayout_Layout = { 2130772346, 2130772347, 2130772348, 2130772349, 2130772350, 2130772351, 2130772352, 2130772353, 2130772354, 2130772355 };
		/**
		 * Each index is a position in PercentLayout_Layout, as used when reading a styled
		 * attribute array. aspectRatio at 9 is the tenth and last entry, and widthPercent at 0 is
		 * the first.
		 */
		public static final int PercentLayout_Layout_layout_aspectRatio = 9;
		public static final int PercentLayout_Layout_layout_heightPercent = 1;
		public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
		public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
		public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
		public static final int PercentLayout_Layout_layout_marginPercent = 2;
		public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
		public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
		public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
		public static final int PercentLayout_Layout_layout_widthPercent = 0;
	}
}
