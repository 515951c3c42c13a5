/*
 * Gives the powered-by row, which LocationAdapter appends below filtered results, a view type of
 * its own backed by a plain OptionViewHolder.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.android.R;

import java.util.List;

public class PoweredByGoogleDelegate
    extends ViewTypeDelegate<PoweredByGoogleItem, ListItem> {

    @Override
    public boolean isForViewType(@NonNull List<ListItem> items, int position,
        @NonNull ListItem object) {
        return object instanceof PoweredByGoogleItem;
    }

    @NonNull
    @Override
    public OptionViewHolder<PoweredByGoogleItem> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        // The anonymous holder reports itself as not clickable, and the delegate passes no binder.
        return new OptionViewHolder<PoweredByGoogleItem>(
            inflater.inflate(R.layout.item_location_powered_by_google, parent, false)) {
            @Override
            public boolean isClickable() {
                return false;
            }
        };
    }
}
