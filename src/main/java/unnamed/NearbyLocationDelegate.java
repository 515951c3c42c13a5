/*
 * Gives NearbyLocation rows, which LocationAdapter builds from locations with index 0, their own
 * view type, inflating the nearby-location layout into a NearbyLocationViewHolder.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.location.viewholders.NearbyLocationViewHolder;
import com.zenvonia.android.R;

import java.util.List;

public class NearbyLocationDelegate
    extends ViewTypeDelegate<NearbyLocation, ListItem> {

    /**
     * The binder becomes each holder's click listener whenever the base class binds it.
     */
    public NearbyLocationDelegate(@NonNull ItemBinder<NearbyLocation> binder) {
        super(binder);
    }

    @Override
    public boolean isForViewType(@NonNull List<ListItem> items, int position,
        @NonNull ListItem object) {
        // instanceof also accepts any subclass of NearbyLocation, so such rows share this view type.
        return object instanceof NearbyLocation;
    }

    @NonNull
    @Override
    public OptionViewHolder<NearbyLocation> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        return new NearbyLocationViewHolder(
            inflater.inflate(R.layout.item_location_nearby, parent, false));
    }
}
