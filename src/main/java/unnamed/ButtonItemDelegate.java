/*
 * Gives every PositionedItem row its own view type and inflates the button entry layout into a
 * ButtonItemViewHolder. No binder is passed, so this delegate's base class never sets a click
 * listener on the holder.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.viewholders.ButtonItemViewHolder;
import com.zenvonia.android.R;

import java.util.List;

public class ButtonItemDelegate<T extends PositionedItem> extends ViewTypeDelegate<T, ListItem> {

    @Override
    public boolean isForViewType(@NonNull List<ListItem> items, int position,
        @NonNull ListItem object) {
        return object instanceof PositionedItem;
    }

    @NonNull
    @Override
    public OptionViewHolder<T> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        return new ButtonItemViewHolder<>(inflater.inflate(R.layout.item_button_entry, parent, false));
    }
}
