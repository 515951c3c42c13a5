package unnamed;

/**
 * Contains some aspect ratios.
 */
public class AspectRatios {

    /**
     * @param widthPx      image width in pixels
     * @param heightPx     image height in pixels
     * @param aspectRatios the aspect ratio to divide the smaller side by
     * @return the smaller side in pixels divided by the aspect ratio
     */
    public static float divideSmallerSide(int widthPx, int heightPx, float aspectRatios) {
        // For example, 1080x1920 with 16:9 (about 1.778) gives 1080 / 1.778, about 607.5. Equal
        // sides take the height branch and give the same result.
        if (widthPx < heightPx) { // portrait, divide by width
            return widthPx / aspectRatios;
        } else { // landscape, divide by height
            return heightPx / aspectRatios;
        }
    }

    /**
     * Each constant stores width divided by height, for example 16:9 about 1.778 and W3_H4 0.75.
     * Values below 1 are portrait. Duplicate shapes such as SQUARE and W1_H1 are distinct
     * constants with equal ratios.
     */
    public enum AspectRatio {
        // 2 to 1
        SILVER_RATIO(2.414f, 1),
        WIDESCREEN_CINEMA(2.35f, 1),
        WIDESCREEN_CINEMA2(2.39f, 1),
        // 1.85 to 1
        US_WIDESCREEN(1.85f, 1),
        HD_VIDEO_STANDARD(16, 9),
        // 5 ratio 3
        SUPER_16MM_FILM(5, 3),
        // 16 ratio 10
        GOLDEN_RATIO(16.18f, 10),
        COMMON_COMPUTER(16, 10),
        // 3 ratio 2
        CLASSIC_35MM_FILM(3, 2),
        // 1.4 to 1
        IMAX_FILM(1.43f, 1),
        ISO_216_A4_PAPER(1.4142f, 1),
        // 11 ratio 8
        ACADEMY_FILM_STANDARD(11, 8),
        // 4 ratio 3
        TRADITIONAL_TELEVISION(4, 3),
        // 5 ratio 4
        EARLY_TELEVISION(5, 4),
        // 6 ratio 5
        FOX_MOVIETONE(6, 5),
        SQUARE(1, 1),
        W16_H9(16, 9),
        W3_H2(3, 2),
        W4_H3(4, 3),
        W1_H1(1, 1),
        W3_H4(3, 4),
        W2_H3(2, 3);

        private final float ratio;

        /**
         * Integer arguments widen to float, so 16 / 9 divides without truncation.
         */
        private AspectRatio(float width, float height) {
            this.ratio = width / height;
        }

        public float getRatio() {
            return ratio;
        }
    }
}
