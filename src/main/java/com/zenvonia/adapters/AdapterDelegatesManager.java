package com.zenvonia.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.crashlytics.android.Crashlytics;
import com.zenvonia.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.util.Ln;

import unnamed.OptionViewHolder;
import unnamed.ViewTypeDelegate;

/**
 * An adapter item delegates manager to create differently looking View Holders and bind Objects to
 * them.<br />
 * If an item or view type is not found by the items list in
 * {@link #getItemViewType(List, int)} the {@link FallbackAdapterDelegate} is called to return a
 * ViewHolder and to bind the Object. The fallback shows a placeholder text and logs the missing
 * item instead of crashing.<br />
 * <br />
 * {@link ViewTypeDelegate#isForViewType(List, int, Object)} is used to figure out which delegate
 * is responsible for your object.
 */
public class AdapterDelegatesManager<D> {
    /**
     * The fallback object for use in the manager if an item has no responsible delegate.
     * E.g. item has not been set or padding or other invalid items (nulls).
     */
    private final FallbackAdapterDelegate fallbackDelegate = new FallbackAdapterDelegate();
    /**
     * Keyed by the hashCode of the registration name. The key doubles as the view type returned by
     * getItemViewType.
     */
    private Map<Integer, ViewTypeDelegate<? extends D, D>> delegates = new HashMap<>();

    /**
     * Adds a {@link ViewTypeDelegate} to the manager, unless one is already registered under the
     * same name.
     *
     * @param delegate  the delegate to add.
     * @param clazzName the name the delegate is registered under.
     * @return the manager for fluid interface
     */
    public AdapterDelegatesManager<D> addDelegate(ViewTypeDelegate<? extends D,D> delegate,
                                                                         String clazzName) {
        // The first registration under a key wins. A later delegate with the same name, or with a
        // name that has an equal hashCode, is dropped without notice.
        if (!delegates.containsKey(clazzName.hashCode())) {
            delegates.put(clazzName.hashCode(), delegate);
        }
        return this;
    }

    /**
     * Adds a {@link ViewTypeDelegate} to the manager.
     *
     * @param delegate the delegate to add.
     * @return the manager for fluid interface.
     */
    public AdapterDelegatesManager<D> addDelegate(final ViewTypeDelegate<? extends D, D> delegate) {
        // The default name is the delegate's runtime class, so a second instance of the same class
        // is not added.
        return addDelegate(delegate, delegate.getClass().getName());
    }

    /**
     * Get the {@code int} return of the specific object local viewType.
     *
     * @param items    all the items in the adapter.
     * @param position in the list of the specific item.
     * @return an unique viewType for this specific ObjectClass, or -1 if no delegate is responsible.
     */
    public int getItemViewType(final List<D> items, int position) {
        // HashMap order is not insertion order. When several delegates accept an item, the order
        // of addDelegate calls does not decide which one is used.
        for (Integer key : delegates.keySet()) {

            ViewTypeDelegate<? extends  D, D> delegate = delegates.get(key);

            if (delegate.isForViewType(items, position, items.get(position))) {
                return key;
            }
        }
        // -1 makes createViewHolder and bindViewHolder use the fallback.
        return -1;
    }

    /**
     * Get the View Holder binded to the viewType.
     *
     * @param viewType as returned by {@link #getItemViewType(List, int)}.
     * @param parent   ViewGroup the {@link RecyclerView.ViewHolder} should hold.
     * @return the new ViewHolder
     */
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent, int viewType) {
        // A viewType with no registered delegate also falls back.
        if (viewType != -1) {
            ViewTypeDelegate<? extends D , D> delegate = delegates.get(viewType);
            if (delegate != null) {
                return delegate.createViewHolder(parent, LayoutInflater.from(parent.getContext()));
            }
        }
        return fallbackDelegate.createViewHolder(parent,
                LayoutInflater.from(parent.getContext()));
    }

    /**
     * Binds the item at the given position to the holder using its responsible delegate.
     *
     * @param holder      instance of the specific {@link OptionViewHolder}.
     * @param position    in the {@code itemlist} for the object to bind.
     * @param items       list of all objects.
     * @param payloadList list of payloads
     */
    @SuppressWarnings("unchecked")
    public <A extends D> void bindViewHolder(final OptionViewHolder<A> holder, int position,
                                             final List<D> items, final List payloadList) {
        // The view type is recomputed from the items here, not read from the holder.
        int viewType = getItemViewType(items, position);

        D item = null;
        if (position >= 0 && position < items.size()) {
            try {
                item = items.get(position);
            } catch (ClassCastException e) {
                Ln.v(e);
            }
        }
        // A null item or a missing delegate sends the bind to the fallback, which shows a
        // placeholder and logs.
        if (item != null && viewType != -1) {

            ViewTypeDelegate<D, D> delegate = (ViewTypeDelegate<D, D>) delegates.get(viewType);

            if (delegate != null) {
                // Unchecked cast. The holder is expected to come from the same delegate's
                // createViewHolder for this view type.
                delegate.bindViewHolder((OptionViewHolder<D>) holder,
                        position, items, item, payloadList);
                return;
            }
        }

        fallbackDelegate.bindViewHolder((OptionViewHolder<D>) holder, position, items, item, payloadList);
    }

    /**
     * Fallback Adapter for the
     * {@link AdapterDelegatesManager}.
     */
    public class FallbackAdapterDelegate extends ViewTypeDelegate<D, D> {
        protected FallbackAdapterDelegate() {
        }

        @Override
        public boolean isForViewType(final List<D> items, final int position,
                                     final D item) {
            // Accepts any item. It is used directly and never placed in the delegates map.
            return true;
        }

        @Override
        public OptionViewHolder<D> createViewHolder(
                final ViewGroup parent,
                final LayoutInflater inflater) {
            // Platform layout whose text view, android.R.id.text1, is bound to mText.
            return new FallbackViewHolder(inflater.inflate(android.R.layout.simple_selectable_list_item,
                    parent, false));
        }


        /**
         * Fallback ViewHolder for the {@link FallbackAdapterDelegate}.
         */
        public class FallbackViewHolder extends OptionViewHolder<D> {

            @Bind(android.R.id.text1)
            protected TextView mText;

            public FallbackViewHolder(final View view) {
                super(view);
            }

            @Override
            public void setItem(D item) {
                super.setItem(item);
                mText.setText(itemView.getContext().getString(R.string.woops_missing_item));
                // Logged as, for example, "FallbackViewHolder (String)", or "(null)" for a null
                // item.
                String delegate = getClass().getSimpleName();
                String itemClassName = item != null ? item.getClass().getSimpleName() : "null";
                String errorMessage = String.format("%s (%s)", delegate, itemClassName);
                Ln.e(getAdapterPosition() + ": " + errorMessage);
                Crashlytics.logException(new IllegalStateException(getAdapterPosition() + ": " +
                        errorMessage));
            }

            @Override
            public boolean isClickable() {
                // Placeholder rows cannot be clicked.
                return false;
            }
        }
    }
}
