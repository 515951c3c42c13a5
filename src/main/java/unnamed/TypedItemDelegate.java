/*
 * Handles SeparatorItem rows of one separator type only, so one instance per type can be
 * registered side by side. The layout comes from that type, and the holder is non-clickable.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class TypedItemDelegate extends ViewTypeDelegate<SeparatorItem, ListItem> {

    private SeparatorItem.SeparatorType itemType;

    public TypedItemDelegate(@NonNull SeparatorItem.SeparatorType type) {
        itemType = type;
    }

    @Override
    public boolean isForViewType(@NonNull List<ListItem> items, int position,
        @NonNull ListItem object) {

        // Types are compared with equals, so each separator item's type must be non-null.
        return object instanceof SeparatorItem
            && ((SeparatorItem) object).getType().equals(itemType);
    }

    @NonNull
    @Override
    public OptionViewHolder<SeparatorItem> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        return new NonClickableOptionViewHolder(inflater.inflate(itemType.getLayoutRes(), parent, false));
    }
}
