/*
 * Immutable list row whose only data is its SeparatorType, and that type's layout resource id
 * decides how the row is inflated.
 */
package unnamed;

/**
 * A row that only separates other rows; its type picks the layout it is drawn with.
 */
public class SeparatorItem extends ListItem {

    /**
     * No separator kind is in use yet; each constant names the layout it inflates.
     */
    public enum SeparatorType {
        ;

        /**
         * The layout resource id that each constant passes to its constructor.
         */
        private final int layoutRes;

        SeparatorType(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public int getLayoutRes() {
            return layoutRes;
        }
    }

    private final SeparatorType type;

    public SeparatorItem(SeparatorType type) {
        this.type = type;
    }

    public SeparatorType getType() {
        return type;
    }
}
