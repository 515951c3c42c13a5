/*
 * Matches list items that are WeekItem instances and inflates item_cv_week into a
 * WeekItemViewHolder. Each holder gets the CellListener passed to the constructor.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.android.R;
import com.zenvonia.views.calendar.viewholders.WeekItemViewHolder;

import java.util.List;

public class WeekItemAdapterDelegate extends ViewTypeDelegate<WeekItem, ListItem> {
    /**
     * The same listener instance goes to every holder this delegate creates.
     */
    private final WeekItemViewHolder.CellListener cellListener;

    public WeekItemAdapterDelegate(final WeekItemViewHolder.CellListener cellListener) {
        this.cellListener = cellListener;
    }

    @Override public boolean isForViewType(@NonNull final List<ListItem> items, final int position, @NonNull final ListItem item) {
        return item instanceof WeekItem;
    }

    @NonNull @Override public DelegateViewHolder<WeekItem> createViewHolder(@NonNull final ViewGroup parent, @NonNull final LayoutInflater inflater) {
        return new WeekItemViewHolder(inflater.inflate(R.layout.item_cv_week, parent, false), cellListener);
    }
}
