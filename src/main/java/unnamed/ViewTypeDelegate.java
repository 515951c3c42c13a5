package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Delegates for responsible for a single view type. Contains and handles the corresponding {@link
 * OptionViewHolder}.
 *
 * @param <Item>    Corresponding item that is represented by the view of the associated ViewHolder
 * @param <Display> Item that the adapter or manager handles
 */
public abstract class ViewTypeDelegate<Item extends Display, Display> {

    /**
     * Null when built with the no-argument constructor; no click listener is then set on bind.
     */
    protected ItemBinder<Item> binder;

    public ViewTypeDelegate(ItemBinder<Item> binder) {
        this.binder = binder;
    }

    public ViewTypeDelegate() {
        this(null);
    }

    /**
     * Return true if this adapter delegate is for the specified item in the data set.
     *
     * @param items    The items of the adapter
     * @param position The position of the item
     * @param object   Display object at the given position
     * @return true if this adapter delegate is for the specified item in the data set
     */
    public abstract boolean isForViewType(@NonNull List<Display> items, int position,
        @NonNull Display object);

    /**
     * Create ViewHolder indicator.
     *
     * @param parent Parent of the new view
     * @param inflater Inflater for creating the view
     */
    @NonNull
    public abstract OptionViewHolder<Item> createViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater);

    /**
     * Bind data to ViewHolder indicator.
     *
     * @param holder       ViewHolder that we're binding to
     * @param position     Position of the item in the RecyclerView
     * @param displayItems Display items of the recyclerview
     * @param item         Item that is at given position
     * @param payloads     List of store data changes
     */
    public void bindViewHolder(@NonNull OptionViewHolder<Item> holder, int position,
        @NonNull List<Display> displayItems, @NonNull Item item,
        @Nullable List payloads) {
        // Set again on every bind, since a recycled holder may have served another row.
        if (binder != null) {
            holder.setItemClickListener(binder);
        }
        // Null or empty payloads mean a full bind through setItem. Otherwise only the listed
        // changes are applied through bind.
        if (payloads == null || payloads.isEmpty()) {
            holder.setItem(item);
        } else {
            holder.bind(item, payloads);
        }
    }
}
