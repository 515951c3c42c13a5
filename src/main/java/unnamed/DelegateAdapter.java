package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenvonia.adapters.AdapterDelegatesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter that supports different view type delegates for multiple types of items.
 *
 * @param <Item>     Domain object that will be bound to the views
 * @param <Display>  Display object that will be compared, e.g. for DiffUtils
 * @param <Manager>  Responsible for handling delegates and providing implementation details
 */
public abstract class DelegateAdapter<Item extends Display, Display, Manager extends AdapterDelegatesManager<Display>>
        extends RecyclerView.Adapter {

    /**
     * List of original items in the adapter. Display items must be updated in
     * {@link #updateDisplayItems(List)} and forwarded here.
     */
    protected final List<Item> items = new ArrayList<Item>();

    /**
     * List of display items that adapter displays. May have other items inserted
     * or removed, for example.
     */
    protected final List<Display> displayItems = new ArrayList<Display>();

    /**
     * Manager to handle the adapter delegates.
     */
    protected Manager manager;

    /**
     * Optional click listener for the display items.
     */
    @Deprecated
    protected ItemBinder<Display> binder;

    /**
     * Only stores the manager; delegates are registered by the subclass calling setManager from
     * its own constructor.
     */
    protected DelegateAdapter(@NonNull Manager manager) {
        this.manager = manager;
    }

    /**
     * Registers this adapter's delegates on the given manager. The base class never calls it.
     */
    protected abstract void setManager(@NonNull Manager manager);

    /**
     * Reset all items in adapter. The display items are created in
     * {@link #updateDisplayItems(List)} and forwarded here.
     *
     * @param old Original items of the adapter
     */
    protected void setItems(@NonNull List<Item> old) {
        // The argument must not be the items list itself, since clearing first would empty it
        // before the copy. Display items are rebuilt before the notification so binds see the new
        // rows.
        items.clear();
        items.addAll(old);
        updateDisplayItems(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions index displayItems, not items, because subclasses may insert or drop rows.
        return manager.getItemViewType(displayItems, position);
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return manager.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder must be an OptionViewHolder or the cast throws. The listener is set on each
        // bind because holders are recycled between rows. Null payloads mean a full bind.
        OptionViewHolder<Display> vh = (OptionViewHolder<Display>) holder;
        if (binder != null) {
            vh.setItemClickListener(binder);
        }
        manager.bindViewHolder(vh, position, displayItems, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            OptionViewHolder<Display> vh = (OptionViewHolder<Display>) holder;
            if (binder != null) {
                vh.setItemClickListener(binder);
            }
            manager.bindViewHolder(vh, position, displayItems, payloads);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Forwards recycling to the holder, with the same cast rule as binding.
        OptionViewHolder<Display> vh = (OptionViewHolder<Display>) holder;
        vh.onViewRecycled();
    }

    /**
     * Overwrite this to update {@link #displayItems} based on a new set of {@link #items}.
     *
     * @param itemList Updated collection of items
     */
    protected void updateDisplayItems(@NonNull List<Item> itemList) {
        // Default mapping is one display row per item, in the same order.
        displayItems.clear();
        displayItems.addAll(itemList);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onItemsChanged() {}

    protected List<Item> getItems() {
        // Returns the backing list, not a copy.
        return items;
    }

    public List<Display> getDisplayItems() {
        // Returns the live list; changing it directly sends no change notifications.
        return displayItems;
    }

    protected Manager getManager() {
        return manager;
    }

    @Deprecated
    public void setBinder(ItemBinder<Display> binder) {
        this.binder = binder;
    }

    @Deprecated
    public ItemBinder<Display> getBinder() {
        return binder;
    }
}
