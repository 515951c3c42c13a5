/*
 * Renders SpacerItem rows, the row that LocationAdapter.setProgressVisible inserts and removes,
 * using the location progress layout in a holder that reports itself not clickable. No binder is
 * passed.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.android.R;

import java.util.List;

public class ProgressDelegate
    extends ViewTypeDelegate<SpacerItem, ListItem> {

    @Override
    public boolean isForViewType(@NonNull List<ListItem> items, int position,
        @NonNull ListItem object) {
        return object instanceof SpacerItem;
    }

    @NonNull
    @Override
    public OptionViewHolder<SpacerItem> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        return new OptionViewHolder<SpacerItem>(
            inflater.inflate(R.layout.item_location_progress, parent, false)) {
            @Override
            public boolean isClickable() {
                return false;
            }
        };
    }
}
