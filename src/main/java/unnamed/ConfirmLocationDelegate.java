/*
 * Gives ConfirmLocationItem rows their own view type, inflating the location confirm layout into a
 * ConfirmLocationViewHolder.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.location.viewholders.ConfirmLocationViewHolder;
import com.zenvonia.android.R;

import java.util.List;

public class ConfirmLocationDelegate
    extends ViewTypeDelegate<ConfirmLocationItem, ListItem> {

    /**
     * The binder is handed to the base class, which sets it as the holder's click listener on
     * every bind.
     */
    public ConfirmLocationDelegate(@NonNull ItemBinder<ConfirmLocationItem> binder) {
        super(binder);
    }

    @Override
    public boolean isForViewType(@NonNull List<ListItem> items, int position,
        @NonNull ListItem object) {
        return object instanceof ConfirmLocationItem;
    }

    @NonNull
    @Override
    public OptionViewHolder<ConfirmLocationItem> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new ConfirmLocationViewHolder(
            inflater.inflate(R.layout.item_location_confirm, parent, false));
    }
}
