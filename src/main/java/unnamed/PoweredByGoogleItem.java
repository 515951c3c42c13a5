package unnamed;

/**
 * Row of the location list that credits Google for the search results.
 */
public class PoweredByGoogleItem extends ListItem {
}
