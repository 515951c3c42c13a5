package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.location.viewholders.NearbyLocationViewHolder;
import com.zenvonia.android.R;

import java.util.List;

public class NearbyLocationDelegate
    extends ViewTypeDelegate<LocationItem, ListItem> {

    public NearbyLocationDelegate(@NonNull ItemBinder<LocationItem> binder) {
        super(binder);
    }

    @Override
    public boolean isForViewType(@NonNull List<ListItem> items, int position,
        @NonNull ListItem object) {
        // instanceof also accepts any subclass of LocationItem, so such rows share this view type.
        return object instanceof LocationItem;
    }

    @NonNull
    @Override
    public OptionViewHolder<LocationItem> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        return new NearbyLocationViewHolder(
            inflater.inflate(R.layout.item_location_nearby, parent, false));
    }
}
