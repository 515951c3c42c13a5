/*
 * Supplies a close-poll row: it claims every ClosePollItem whatever its position and builds a
 * ClosePollPapaViewHolder from the close-poll layout, handing it the PollListener given at
 * construction.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.options.viewholders.ClosePollPapaViewHolder;
import com.zenvonia.android.R;

import java.util.List;

public class ClosePollDelegate extends ViewTypeDelegate<ClosePollItem, ListItem> {

    /**
     * Passed unchanged to each view holder this delegate creates.
     */
    private final SharePollContract.PollListener viewConfig;

    public ClosePollDelegate(SharePollContract.PollListener viewConfig) {
        this.viewConfig = viewConfig;
    }

    @Override
    public boolean isForViewType(List<ListItem> items, int position, ListItem listItem) {
        return listItem instanceof ClosePollItem;
    }

    @Override
    public OptionViewHolder<ClosePollItem> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new ClosePollPapaViewHolder(inflater.inflate(R.layout.item_close_poll_papa, parent, false), viewConfig);
    }
}
