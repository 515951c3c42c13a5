/*
 * Base for poll list entries, adding selection and expansion flags.
 */
package unnamed;

public abstract class BasePollItem extends ListItem {

    private boolean selected = false;
    private boolean expanded = false;

    public boolean isExpanded() {
        return expanded;
    }
}
