/*
 * List row that offers the user's typed text as a location, with a localized label built around
 * that text.
 */
package unnamed;

import android.content.Context;

import com.zenvonia.android.R;

/**
 * Row of the location list that offers the typed text itself as the location.
 */
public class ConfirmLocationItem extends ListItem {

    private final Context context;
    /**
     * Mutable, and equals and hashCode read it, so changing the text changes the row's identity,
     * which matters while the row sits in a hash-based collection.
     */
    private String text;

    public ConfirmLocationItem(Context context) {
        this.context = context;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String buildLabel() {
        return context.getString(R.string.location_just_use, text);
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null text into "null", so two rows with null text are equal
        // without a separate null check.
        return o instanceof ConfirmLocationItem && String.valueOf(text).equals(String.valueOf(((ConfirmLocationItem) o).text));
    }

    @Override
    public int hashCode() {
        return String.valueOf(text).hashCode();
    }
}
