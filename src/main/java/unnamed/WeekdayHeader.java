/*
 * Holds a weekday column's label and color resource; getColor resolves the resource through
 * ColorCache on each call.
 */
package unnamed;

/**
 * Header for column day-cells in calendar.
 */
public class WeekdayHeader {

    private String label;
    private int colorRes;

    WeekdayHeader(String label, int color) {
        this.label = label;
        this.colorRes = color;
    }

    public int getColor() {
        return ColorCache.getInstance().getColor(colorRes);
    }

    public String getLabel() {
        return label;
    }

}
