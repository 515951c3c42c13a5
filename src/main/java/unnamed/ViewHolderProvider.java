/*
 * Supplies the view holder that StickyHeaderHelper binds as the sticky header for an adapter
 * position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface ViewHolderProvider {
    RecyclerView.ViewHolder getViewHolder(int position);

    final class AdapterViewHolderProvider implements ViewHolderProvider {

        private final RecyclerView recyclerView;
        private int viewType;
        private RecyclerView.ViewHolder viewHolder;

        public AdapterViewHolderProvider(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            this.viewType = -1;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(int position) {
            // Reuses one holder while the view type stays the same; e.g. positions 0 and 5 of type
            // 1 share a holder, then position 12 of type 2 replaces it.
            if (viewType != recyclerView.getAdapter().getItemViewType(position)) {
                viewType = recyclerView.getAdapter().getItemViewType(position);
                viewHolder = recyclerView.getAdapter().createViewHolder((ViewGroup) recyclerView.getParent(), viewType);
            }
            return viewHolder;
        }
    }
}
