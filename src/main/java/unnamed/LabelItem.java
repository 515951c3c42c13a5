/*
 * Section header row holding label text, a colour resource and a divider flag. It reports which of
 * the three changed, so a bound holder can update only those, and its label also serves as the
 * fast scroller's section text.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

/**
 * Section header row: a label in a colour, with or without a divider.
 */
public class LabelItem extends ListItem {

    private final String label;
    /**
     * A colour resource id, resolved against a context only when getLabelColor is called.
     */
    private final int labelColorRes;
    private final boolean divider;

    public LabelItem(String label, int labelColorRes, boolean divider) {
        this.label = label;
        this.labelColorRes = labelColorRes;
        this.divider = divider;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelColor(Context context) {
        return ContextCompat.getColor(context, labelColorRes);
    }

    public boolean hasDivider() {
        return divider;
    }

    /**
     * Sets "ldi.label", "ldi.label.color" and "ldi.divider", each true where the two labels differ.
     */
    @Override
    public void addChanges(@NonNull Bundle delta, @NonNull ListItem newItem) {
        // A new item of another type adds no flags.
        if (newItem instanceof LabelItem) {
            LabelItem item = (LabelItem) newItem;
            // For example, a label going from March to April with the same colour and divider sets
            // only ldi.label to true.
            delta.putBoolean("ldi.label", !label.equals(item.label));
            delta.putBoolean("ldi.label.color", labelColorRes != item.labelColorRes);
            delta.putBoolean("ldi.divider", divider != item.divider);
        }
    }

    /**
     * The section name a fast scroller shows.
     */
    @Override
    public String toString() {
        return label;
    }
}
