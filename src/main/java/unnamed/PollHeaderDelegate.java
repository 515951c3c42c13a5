/*
 * Provides the poll header row: it claims every PollHeaderItem and inflates the header layout into
 * a PollHeaderViewHolder that receives the header callbacks given at construction.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.options.viewholders.PollHeaderViewHolder;
import com.zenvonia.android.R;
import com.zenvonia.helper.poll.PollHeaderHelper;

import java.util.List;

public class PollHeaderDelegate extends ViewTypeDelegate<PollHeaderItem, ListItem> {

    /**
     * Shared by every header view holder this delegate creates.
     */
    private final PollHeaderHelper.HeaderCallbacks headerHelper;

    public PollHeaderDelegate(PollHeaderHelper.HeaderCallbacks headerHelper) {
            this.headerHelper = headerHelper;
        }

    @Override
    public boolean isForViewType(List<ListItem> items, int position, ListItem listItem) {
        return listItem instanceof PollHeaderItem;
    }

    @Override
    public OptionViewHolder<PollHeaderItem> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        return new PollHeaderViewHolder(inflater.inflate(R.layout.snip_po_header, parent, false), headerHelper);
    }
}
