/*
 * Poll list item that carries no data beyond the base flags.
 */
package unnamed;

public class PlaceholderPollItem extends BasePollItem {

}
