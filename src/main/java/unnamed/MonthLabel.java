/*
 * Holds a month's header text; toString returns it, so string joins show the text directly.
 */
package unnamed;

/**
 * Label in list header of calendar.
 */
public class MonthLabel extends ListItem {

    private final String text;

    public MonthLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
