/*
 * Matches list items that are AppointmentItem instances and inflates item_ca_entry into an
 * AppointmentViewHolder for them.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.android.R;
import com.zenvonia.views.calendar.viewholders.AppointmentViewHolder;

import java.util.List;

public class AppointmentAdapterDelegate extends ViewTypeDelegate<AppointmentItem, ListItem> {
    @Override public boolean isForViewType(@NonNull final List<ListItem> items, final int position, @NonNull final ListItem item) {
        return item instanceof AppointmentItem;
    }

    @NonNull @Override public DelegateViewHolder<AppointmentItem> createViewHolder(@NonNull final ViewGroup parent, @NonNull final LayoutInflater inflater) {
        // Passing false inflates with the parent's layout params without adding the view to
        // parent.
        return new AppointmentViewHolder(inflater.inflate(R.layout.item_ca_entry, parent, false));
    }
}
