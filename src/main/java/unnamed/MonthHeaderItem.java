/*
 * Month header row that matches an option item when the absolute hash code of its stored string
 * equals that item's header hash.
 */
package unnamed;

public class MonthHeaderItem extends ListItem implements OptionMatcher {
    private String optionHash;


    public MonthHeaderItem(String optionHash) {
        this.optionHash = optionHash;
    }

    public String getOptionHash() {
        return optionHash;
    }

    public boolean matches(OptionItem option) {
        return Math.abs(optionHash.hashCode()) == option.getHash();
    }
}
