package unnamed;

/**
 * Row of the location list that shows the search progress.
 */
public class SpacerItem extends ListItem {
}
