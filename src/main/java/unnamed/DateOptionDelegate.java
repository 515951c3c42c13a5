/*
 * Claims option items that are neither text options nor multi-day in the item's own time zone. It
 * inflates the single-date layout into a DateOptionViewHolder wired to the shared click listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.options.viewholders.DateOptionViewHolder;
import com.zenvonia.android.R;
import com.zenvonia.models.Option;

import java.util.List;

public class DateOptionDelegate extends ViewTypeDelegate<OptionItem, ListItem> {

    private final OptionsAdapter.OptionClickListener binder;

    public DateOptionDelegate(OptionsAdapter.OptionClickListener binder) {
        this.binder = binder;
    }

    @Override
    public boolean isForViewType(List<ListItem> items, int position, ListItem listItem) {
        // Complements MultiDayOptionDelegate's test for non-text items, so each date option lands
        // in exactly one of the two delegates.
        return listItem instanceof OptionItem && ((OptionItem) listItem).getOption().optionType != Option.OptionType.TEXT
                && !(((OptionItem) listItem).getOption().isMultiDay(((OptionItem) listItem).getTimeZone()));
    }

    @Override
    public OptionViewHolder<OptionItem> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new DateOptionViewHolder(inflater.inflate(R.layout.item_date_option, parent, false), binder);
    }
}
