package unnamed;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zenvonia.adapters.location.viewholders.ConfirmLocationViewHolder;
import com.zenvonia.android.R;

import java.util.List;

public class ConfirmLocationDelegate
    extends ViewTypeDelegate<JustUseLocationItem, ListItem> {

    public ConfirmLocationDelegate(@NonNull ItemBinder<JustUseLocationItem> binder) {
        super(binder);
    }

    @Override
    public boolean isForViewType(@NonNull List<ListItem> items, int position,
        @NonNull ListItem object) {
        // Matches the confirm row that LocationAdapter puts first while filter text is set. The
        // binder receives its clicks.
        return object instanceof JustUseLocationItem;
    }

    @NonNull
    @Override
    public OptionViewHolder<JustUseLocationItem> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        return new ConfirmLocationViewHolder(
            inflater.inflate(R.layout.item_location_confirm, parent, false));
    }
}
