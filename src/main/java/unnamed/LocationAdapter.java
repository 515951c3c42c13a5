/*
 * Builds a location picker's rows from a location list with its type and from a filter text, and
 * diffs each rebuilt list against the previous one. Each public setter stores its input and calls
 * setItems, which snapshots the list, lets updateDisplayItems compose it and dispatches the
 * DiffUtil result. The fixed rows are created once and reused, and setProgressVisible edits the
 * display list directly between rebuilds. Subclasses supply setManager, which runs in the
 * constructor before those rows exist.
 */
package unnamed;

import android.support.v7.util.DiffUtil;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.zenvonia.adapters.AdapterDelegatesManager;
import com.zenvonia.models.DoodleLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class LocationAdapter
    extends DelegateAdapter<IndexedLocationItem, ListItem, AdapterDelegatesManager<ListItem>> {

    private final ShowNearbyItem showNearbyItem;

    private final ConfirmLocationItem confirmItem;

    private final SpacerItem progressItem;

    private final PoweredByGoogleItem poweredByItem;

    private final List<PredefinedLocation> predefinedItems;

    private Context context;

    private String filterText;

    /**
     * -1 means no location list is selected. setLocations stores the type it receives, and
     * clearLocationType restores -1.
     */
    private int locationType = -1;

    public LocationAdapter(@NonNull Context context) {
        super(new AdapterDelegatesManager<ListItem>());
        this.context = context;
        setManager(getManager());

        showNearbyItem = new ShowNearbyItem(this.context);
        confirmItem = new ConfirmLocationItem(this.context);
        progressItem = new SpacerItem();
        poweredByItem = new PoweredByGoogleItem();
        predefinedItems = new ArrayList<>(LocationType.values().length);
        for (LocationType type : LocationType.values()) {
            predefinedItems.add(new PredefinedLocation(this.context, type));
        }

        setItems(Collections.<IndexedLocationItem>emptyList());
    }

    @Override
    protected void setItems(@NonNull List<IndexedLocationItem> old) {
        // The old list is copied first because super.setItems rebuilds displayItems in place, and
        // super.setItems also calls notifyDataSetChanged before this diff is dispatched.
        List<ListItem> oldItems = new ArrayList<>(displayItems);
        super.setItems(old);
        DiffUtil.calculateDiff(new LocationDiffCallback(oldItems, displayItems))
            .dispatchUpdatesTo(this);
    }

    @Override
    protected void updateDisplayItems(@NonNull List<IndexedLocationItem> items) {
        displayItems.clear();
        // With no filter text, type -1 shows the show-nearby row, types 0 and 1 show the location
        // rows, any other type shows neither, and all predefined rows follow. With -1 and three
        // location types, the list is show-nearby followed by three predefined rows.
        if (StringUtils.isBlank(filterText)) {
            switch (locationType) {
                case -1: {
                    displayItems.add(0, showNearbyItem);
                    break;
                }
                case 0:
                case 1: {
                    addLocationItems(items, displayItems);
                    break;
                }
                default: {
                    break;
                }
            }
            displayItems.addAll(predefinedItems);
        } else {
            // With filter text, the confirm row comes first, then predefined rows whose title
            // contains the text ignoring case, then location rows, and the powered-by row only
            // when items is non-empty.
            displayItems.add(0, confirmItem);
            for (PredefinedLocation predefined : predefinedItems) {
                if (predefined.getTitle().toLowerCase().contains(filterText.toLowerCase())) {
                    displayItems.add(predefined);
                }
            }
            addLocationItems(items, displayItems);
            if (this.items.size() > 0) {
                displayItems.add(poweredByItem);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecyclerView.LayoutParams
            layoutParams =
            (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // 8 density-independent pixels converted to pixels, e.g. 16 at density 2.0. Only the first
        // row gets top spacing and only the last gets bottom spacing; all others are reset to 0
        // because holders are reused across positions.
        final int spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
        layoutParams.topMargin = position == 0 ? spacing : 0;
        layoutParams.bottomMargin = position == displayItems.size() - 1 ? spacing : 0;
        holder.itemView.setLayoutParams(layoutParams);
    }

    public void setFilterText(@NonNull String text) {
        filterText = text;
        confirmItem.setText(text);
        // Passing an empty list drops any loaded locations, so the filtered view starts with only
        // the confirm row and the matching predefined rows.
        setItems(Collections.<IndexedLocationItem>emptyList());
    }

    public void setLocations(@NonNull List<DoodleLocation> locations, int type) {
        locationType = type;
        List<IndexedLocationItem> items = new ArrayList<>(locations.size());
        for (DoodleLocation location : locations) {
            // The type doubles as each item's index, which addLocationItems maps to a row class.
            items.add(new IndexedLocationItem(location, type));
        }
        setItems(items);
    }

    public void clearLocationType() {
        locationType = -1;
        setItems(Collections.<IndexedLocationItem>emptyList());
    }

    /**
     * Adds or removes the progress view.
     * <p/>
     * Will not add multiple progress views.
     *
     * @param visible Whether the progress view should be shown
     */
    public void setProgressVisible(boolean visible) {
        final int position = displayItems.indexOf(progressItem);
        if (visible) {
            // Does nothing when a progress row is already shown. With no filter text the progress
            // row takes the top slot, replacing the show-nearby row when it is present so a single
            // change notification suffices; otherwise the progress row is appended at the end.
            if (position == -1) {
                // Show nearby
                if (StringUtils.isBlank(filterText)) {
                    final boolean replaced = displayItems.remove(showNearbyItem);
                    displayItems.add(0, progressItem);
                    if (replaced) {
                        notifyItemChanged(0);
                    } else {
                        notifyItemInserted(0);
                    }
                } else {
                    displayItems.add(progressItem);
                    notifyItemInserted(displayItems.size() - 1);
                }
            }
        } else if (position != -1) {
            // Hiding notifies the position the row had before it was removed.
            displayItems.remove(progressItem);
            notifyItemRemoved(position);
        }
    }

    private void addLocationItems(List<IndexedLocationItem> items, List<ListItem> toItems) {

        // At most 25 location rows are added. Index 0 yields a NearbyLocation, index 1 a
        // CustomLocationItem, and any other index adds nothing.
        for (int i = 0; i < items.size() && i < 25; i++) {
            IndexedLocationItem locationItem = items.get(i);

            switch (locationItem.getIndex()) {
                case 0:
                    toItems.add(new NearbyLocation(locationItem.getLocation()));
                    break;
                case 1:
                    toItems.add(new CustomLocationItem(locationItem.getLocation()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Diff callback for computing the difference of two item lists.
     */
    static class LocationDiffCallback extends DiffUtil.Callback {

        private final List<ListItem> oldItems;

        private final List<ListItem> newItems;

        LocationDiffCallback(List<ListItem> oldItems, List<ListItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows of the same class count as the same item. With no change payload provided, a
            // content change rebinds the whole row.
            return oldItems.get(oldItemPosition).getClass()
                .equals(newItems.get(newItemPosition).getClass());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }
    }
}
