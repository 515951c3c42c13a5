/*
 * Matches list items that are MonthLabel instances and inflates item_cv_header_month into a
 * MonthLabelViewHolder for them.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.android.R;
import com.zenvonia.views.calendar.viewholders.MonthLabelViewHolder;

import java.util.List;

public class MonthLabelAdapterDelegate extends ViewTypeDelegate<MonthLabel, ListItem> {

    @Override public boolean isForViewType(@NonNull final List<ListItem> items, final int position, @NonNull final ListItem item) {
        return item instanceof MonthLabel;
    }

    @NonNull @Override public DelegateViewHolder<MonthLabel> createViewHolder(@NonNull final ViewGroup parent, @NonNull final LayoutInflater inflater) {
        // false keeps the inflated view out of parent while still applying parent's layout params.
        return new MonthLabelViewHolder(inflater.inflate(R.layout.item_cv_header_month, parent, false));
    }
}
