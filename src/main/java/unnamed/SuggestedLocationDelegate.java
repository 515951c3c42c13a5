/*
 * Delegate for one view type in a list of ListItem rows. It claims every CustomLocationItem and
 * creates a SuggestedLocationViewHolder for it, while binding is left to the ItemBinder given to
 * the base class.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.location.viewholders.SuggestedLocationViewHolder;
import com.zenvonia.android.R;

import java.util.List;

public class SuggestedLocationDelegate
    extends ViewTypeDelegate<CustomLocationItem, ListItem> {

    public SuggestedLocationDelegate(@NonNull ItemBinder<CustomLocationItem> binder) {
        super(binder);
    }

    @Override
    public boolean isForViewType(@NonNull List<ListItem> items, int position,
        @NonNull ListItem object) {
        // Matches the rows LocationAdapter builds from the search by name.
        return object instanceof CustomLocationItem;
    }

    @NonNull
    @Override
    public OptionViewHolder<CustomLocationItem> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        // With attachToRoot false the RecyclerView adds the row itself, while the parent still
        // supplies the row's layout params.
        return new SuggestedLocationViewHolder(
            inflater.inflate(R.layout.item_location_suggested, parent, false));
    }
}
