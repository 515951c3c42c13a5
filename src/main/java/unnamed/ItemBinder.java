package unnamed;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * Told when an item's view is clicked, and optionally when it is long-pressed.
 *
 * @param <T> Type of item that will be bound
 */
public abstract class ItemBinder<T> {

    /**
     * Called when an item is clicked.
     *
     * @param view     View that received the click
     * @param object   Object associated to the view
     * @param position Position of the view in the RecyclerView
     */
    public abstract void onItemClick(@NonNull View view, @NonNull T object, int position);

    /**
     * Called when an item is long-pressed. Returns false unless overridden.
     *
     * @param v        View that received the long-press
     * @param object   Object associated to the view
     * @param position Position of the view in the RecyclerView
     */
    public boolean onItemLongClick(@NonNull View v, @NonNull T object, int position) {
        // Long-presses stay unhandled unless a subclass returns true. onItemClick has no default, so
        // every binder must implement it.
        return false;
    }
}
