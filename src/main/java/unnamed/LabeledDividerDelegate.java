/*
 * Gives LabelItem rows, the letter and suggested-section headers of the invitee list, their own
 * view type with a labeled divider layout. No binder is passed, so the base class sets no click
 * listener.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.viewholders.LabeledDividerViewHolder;
import com.zenvonia.android.R;

import java.util.List;

public class LabeledDividerDelegate extends ViewTypeDelegate<LabelItem, ListItem> {

    @Override
    public boolean isForViewType(@NonNull List<ListItem> items, int position,
        @NonNull ListItem object) {

        return object instanceof LabelItem;
    }

    @NonNull
    @Override
    public OptionViewHolder<LabelItem> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        return new LabeledDividerViewHolder(inflater.inflate(R.layout.item_labeled_divider, parent, false));
    }
}
