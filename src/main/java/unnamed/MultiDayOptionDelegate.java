/*
 * Claims non-text option items that span several days in the item's time zone. It inflates the
 * multi-day layout into a MultiDayOptionViewHolder bound to the shared click listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.options.viewholders.MultiDayOptionViewHolder;
import com.zenvonia.android.R;
import com.zenvonia.models.Option;

import java.util.List;

public class MultiDayOptionDelegate extends ViewTypeDelegate<OptionItem, ListItem> {

    private final OptionsAdapter.OptionClickListener binder;

    public MultiDayOptionDelegate(OptionsAdapter.OptionClickListener binder) {
        this.binder = binder;
    }

    @Override
    public boolean isForViewType(List<ListItem> items, int position, ListItem listItem) {
        // The multi-day check uses the time zone returned by the item's provider, so the row
        // layout chosen follows that zone.
        return listItem instanceof OptionItem && ((OptionItem) listItem).getOption().optionType != Option.OptionType.TEXT
                && ((OptionItem) listItem).getOption().isMultiDay(((OptionItem) listItem).getTimeZone());
    }

    @Override
    public OptionViewHolder<OptionItem> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new MultiDayOptionViewHolder(inflater.inflate(R.layout.item_date_multi_day_option, parent, false), binder);
    }
}
