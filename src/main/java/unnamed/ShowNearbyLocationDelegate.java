/*
 * Gives the ShowNearbyItem row, shown at the top of LocationAdapter when there is no filter text
 * and the location type is -1, its own view type and holder.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.location.viewholders.ShowNearbyLocationViewHolder;
import com.zenvonia.android.R;

import java.util.List;

public class ShowNearbyLocationDelegate
    extends ViewTypeDelegate<ShowNearbyItem, ListItem> {

    /**
     * The base class sets the binder as the holder's click listener on every bind.
     */
    public ShowNearbyLocationDelegate(@NonNull ItemBinder<ShowNearbyItem> binder) {
        super(binder);
    }

    @Override
    public boolean isForViewType(@NonNull List<ListItem> items, int position,
        @NonNull ListItem object) {
        return object instanceof ShowNearbyItem;
    }

    @NonNull
    @Override
    public OptionViewHolder<ShowNearbyItem> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        return new ShowNearbyLocationViewHolder(
            inflater.inflate(R.layout.item_location_show_nearby, parent, false));
    }
}
