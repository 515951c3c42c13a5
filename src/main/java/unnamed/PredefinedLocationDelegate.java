/*
 * Gives PredefinedLocation rows, one per LocationType in LocationAdapter, their own view type with
 * the predefined-location layout and holder.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.location.viewholders.PredefinedLocationViewHolder;
import com.zenvonia.android.R;

import java.util.List;

public class PredefinedLocationDelegate
    extends ViewTypeDelegate<PredefinedLocation, ListItem> {

    /**
     * The base class sets the binder as each holder's click listener on every bind.
     */
    public PredefinedLocationDelegate(@NonNull ItemBinder<PredefinedLocation> binder) {
        super(binder);
    }

    @Override
    public boolean isForViewType(@NonNull List<ListItem> items, int position,
        @NonNull ListItem object) {
        return object instanceof PredefinedLocation;
    }

    @NonNull
    @Override
    public OptionViewHolder<PredefinedLocation> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        return new PredefinedLocationViewHolder(
            inflater.inflate(R.layout.item_location_predefined, parent, false));
    }
}
