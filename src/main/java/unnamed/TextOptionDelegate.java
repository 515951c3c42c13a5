/*
 * Claims option items whose type is TEXT and inflates the text option layout into a
 * TextOptionViewHolder bound to the shared click listener. Date options, single-day or multi-day,
 * go to DateOptionDelegate or MultiDayOptionDelegate instead.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.options.viewholders.TextOptionViewHolder;
import com.zenvonia.android.R;
import com.zenvonia.models.Option;

import java.util.List;

public class TextOptionDelegate extends ViewTypeDelegate<OptionItem, ListItem> {

    private final OptionsAdapter.OptionClickListener binder;

    public TextOptionDelegate(OptionsAdapter.OptionClickListener binder) {
        this.binder = binder;
    }

    @Override
    public boolean isForViewType(List<ListItem> items, int position, ListItem listItem) {
        return listItem instanceof OptionItem && ((OptionItem) listItem).getOption().optionType == Option.OptionType.TEXT;
    }

    @Override
    public OptionViewHolder<OptionItem> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new TextOptionViewHolder(inflater.inflate(R.layout.item_text_option, parent, false), binder);
    }
}
