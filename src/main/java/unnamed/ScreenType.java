/*
 * Enumerates the screen categories attached to events. Every constant shares the key
 * "screen_type", supplies its label as the value and always reports itself present.
 */
package unnamed;

public enum ScreenType implements EventProperty<Void> {

    LAUNCH("launch"),
    ACCOUNT_SETTINGS("account settings"),
    POLL_WIZARD("poll wizard"),
    POLL_LIST_VIEW("poll list view"),
    POLL_TABLE_VIEW("poll table view"),
    DASHBOARD("dashboard"),
    FEEDBACK("feedback"),
    /**
     * ABOUT is labelled "info screens", not "about".
     */
    ABOUT("info screens"),
    UNDEFINED("undefined");

    private String label;

    ScreenType(String label) {
        this.label = label;
    }

    @Override
    public String getKey() {
        return "screen_type";
    }

    @Override
    public String getValue(Void value) {
        return label;
    }

    @Override
    public boolean isPresent(Void value) {
        return true;
    }
}
