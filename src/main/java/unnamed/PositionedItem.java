/*
 * Abstract list row type; each subclass supplies the value that getPosition returns.
 */
package unnamed;

/**
 * Row shown as a button; getPosition gives the string resource of its text.
 */
public abstract class PositionedItem extends ListItem {

    public abstract int getPosition();
}
