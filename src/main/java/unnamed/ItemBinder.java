package unnamed;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Binds display objects to an associated views. Also contains some optional callbacks.
 *
 * @param <T> Type of item that will be bound
 */
public abstract class ItemBinder<T> {

    /**
     * Binds the data of an item to a view.
     *
     * @param view     View of the item
     * @param object   Data to bind to the view
     * @param position Position of the view in the RecyclerView
     */
    public abstract void bindView(@NonNull View view, @NonNull T object, int position);

    /**
     * Called when an item is long-pressed. Returns false unless overridden.
     *
     * @param v        View that received the long-press
     * @param object   Object associated to the view
     * @param position Position of the view in the RecyclerView
     */
    public boolean onItemLongClick(@NonNull View v, @NonNull T object, int position) {
        // Long-presses stay unhandled unless a subclass returns true. bindView has no default, so
        // every binder must implement it.
        return false;
    }
}
