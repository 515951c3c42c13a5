/*
 * Claims every MonthHeaderItem and inflates the month divider layout into a StickyMonthViewHolder.
 * Unlike the option delegates, it passes no click listener to the holder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.options.viewholders.StickyMonthViewHolder;
import com.zenvonia.android.R;

import java.util.List;

public class StickyMonthDelegate extends ViewTypeDelegate<MonthHeaderItem, ListItem> {

    @Override
    public boolean isForViewType(List<ListItem> items, int position, ListItem listItem) {
        return listItem instanceof MonthHeaderItem;
    }

    @Override
    public OptionViewHolder<MonthHeaderItem> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new StickyMonthViewHolder(inflater.inflate(R.layout.item_month_divider, parent, false));
    }
}
