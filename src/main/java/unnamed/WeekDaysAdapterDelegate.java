/*
 * Matches list items that are WeekdayHeaders instances and inflates item_cv_header_week into a
 * WeekDaysLabelViewHolder for them.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.android.R;
import com.zenvonia.views.calendar.viewholders.WeekDaysLabelViewHolder;

import java.util.List;

public class WeekDaysAdapterDelegate extends ViewTypeDelegate<WeekdayHeaders, ListItem> {
    @Override public boolean isForViewType(@NonNull final List<ListItem> items, final int position, @NonNull final ListItem item) {
        return item instanceof WeekdayHeaders;
    }

    @NonNull @Override public DelegateViewHolder<WeekdayHeaders> createViewHolder(@NonNull final ViewGroup parent, @NonNull final LayoutInflater inflater) {
        // false keeps the inflated view out of parent while still applying parent's layout params.
        return new WeekDaysLabelViewHolder(inflater.inflate(R.layout.item_cv_header_week, parent, false));
    }
}
