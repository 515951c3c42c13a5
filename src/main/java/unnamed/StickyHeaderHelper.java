/*
 * Keeps a copy of the current section header pinned at the leading edge of a RecyclerView. The
 * header's item view is bound from a ViewHolderProvider and added to the RecyclerView's parent,
 * where it sits over the list. The caller sets stickyPositions and calls onScrollRange for the
 * orientation, then passes each scroll to onScrolled with the first visible position and the
 * visible views. onScrolled picks the sticky position and binds or removes the header, and
 * updateHeader pushes the header aside when the next item reaches it. A removal can be posted for
 * later, and a later bind cancels it through detachPending.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.zenvonia.android.R;

import java.util.List;
import java.util.Map;

public final class StickyHeaderHelper {

    private final RecyclerView recyclerView;
    /**
     * Adapter positions of sticky items, ascending; findStickyPosition stops at the first larger
     * entry and throws if this is null.
     */
    private List<Integer> stickyPositions;

    private View headerView;
    private RecyclerView.ViewHolder headerHolder;

    private int currentPosition = -1;
    /**
     * Starts at 0, which is LinearLayoutManager.HORIZONTAL, until onScrollRange sets it.
     */
    private int orientation;
    /**
     * Set when a removal is posted and cleared by bindHeader, so a posted removal that finds it
     * false does nothing.
     */
    private boolean detachPending;

    /**
     * -1 means unset; the dp value waits until a bind gives a Context for the pixel conversion.
     */
    private float elevationPx = -1f;
    private int elevationDp = -1;
    private HeaderListener listener;
    /**
     * Read once in the constructor. Bottom padding is not counted.
     */
    private final boolean hasPadding;

    public StickyHeaderHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        hasPadding = computeHasPadding();
    }

    /**
     * Set all positions to use sticky headers for.
     */
    public void setStickyPositions(List<Integer> positions) {
        stickyPositions = positions;
    }

    /**
     * The main purpose of this method is to find the sticky header position and apply it
     */
    public void onScrolled(final int firstVisibleItemPosition, final Map<Integer, View> visibleItems,
                           ViewHolderProvider viewHolderProvider) {
        // Example: stickyPositions [0, 5, 12] with first visible 7 gives 5; stickyChild is null
        // once item 5 has scrolled out.
        int position = findStickyPosition(firstVisibleItemPosition,
                visibleItems.get(firstVisibleItemPosition));
        View stickyChild = visibleItems.get(position);
        if (position != currentPosition) {
            // sticky position has changed
            if (position == -1 || (hasPadding && isHeaderVisible(stickyChild))) {
                // remove header
                this.detachPending = true;
                // With padding, the list's own copy of the sticky item shows below the edge, so
                // the pinned header is dropped by a posted removal.
                scheduleRemove();
                // Reset only after scheduleRemove has captured the old position for the detach
                // callback.
                currentPosition = -1;
            } else {
                // Updated after binding, so the old header is reported detached at its own
                // position, and before updateHeader below, which measures against the new one.
                bindHeader(viewHolderProvider.getViewHolder(position), position);
                currentPosition = position;
            }
        } else {
            // sticky position is the same
            if (hasPadding && isHeaderVisible(stickyChild)) {
                // The position is unchanged but its item now shows inside the padded area, so the
                // header is removed at once instead of posted.
                removeHeader(currentPosition);
                currentPosition = -1;
            }
        }
        // Runs on every call, so the push-up offset follows each scroll even when the sticky
        // position stays the same.
        updateHeader(visibleItems);

        // Posted so elevation is judged after this pass has set the header's translation.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                updateElevation();
            }
        });

    }

    void updateHeader(Map<Integer, View> positionToView) {
        if (headerView == null) {
            return;
        }

        // Height 0 means the newly added header has not been laid out yet, so overlap can't be
        // measured; it retries after layout.
        if (headerView.getHeight() == 0) {
            scheduleAfterLayout(positionToView);
            return;
        }

        boolean noOverlappingView = true;
        // check the first child after the sticky position to be close to the sticky header and adjust position accordingly
        for (Map.Entry<Integer, View> entry : positionToView.entrySet()) {
            // Only the first key past currentPosition that the map yields is checked; with keys in
            // ascending order that is the item right after the sticky one.
            if (entry.getKey() <= currentPosition) {
                continue;
            }
            View nextHeader = entry.getValue();
            if (updateTranslation(nextHeader) != -1) {
                // overlapping view
                noOverlappingView = false;
            }
            break;
        }
        if (noOverlappingView) {
            // restore existing position
            resetTranslation();
        }

        // bindHeader added the header INVISIBLE; it is shown only here, once its offset is set.
        headerView.setVisibility(View.VISIBLE);
    }

    /**
     * Call this method to specify a custom elevation to be used on the sticky view.
     *
     * @param elevation the elevation in DP
     */
    public void setElevation(int elevation) {
        // Any value other than -1 is stored in dp; -1 clears both values and turns elevation
        // handling off.
        if (elevation != -1) {
            elevationDp = elevation;
        } else {
            elevationPx = -1;
            elevationDp = -1;
        }
    }

    public void onScrollRange(int orientation) {
        // A new range or orientation drops the header through a posted removal, so the next
        // onScrolled picks a position afresh.
        this.orientation = orientation;
        detachPending = true;
        scheduleRemove();
        currentPosition = -1;
    }

    /**
     * Remove the current sticky view.
     */
    public void refresh() {
        // currentPosition is left as it is, so the detach callback reports the old position.
        removeHeader(currentPosition);
    }

    public void setListener(HeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Move the position of the current sticky header based on the closest coming header
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private float updateTranslation(View view) {
        // Example, vertical: header 100px tall, next item at y=40 overlaps, so the header moves to
        // -(100-40) = -60 and its bottom meets that item's top; with no overlap it returns -1.
        float position = -1f;
        if (isHeaderOverlapping(view)) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                position = -(headerView.getHeight() - view.getY());
                headerView.setTranslationY(position);
            } else {
                position = -(headerView.getWidth() - view.getX());
                headerView.setTranslationX(position);
            }

        }

        return position;
    }

    /**
     * Find out if the sticky header overlaps the view that is visible by scrolling
     */
    private boolean isHeaderOverlapping(View view) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            return view.getY() < headerView.getHeight();
        }
        return view.getX() < headerView.getWidth();
    }

    private void resetTranslation() {
        if (orientation == LinearLayoutManager.VERTICAL) {
            headerView.setTranslationY(0);
        } else {
            headerView.setTranslationX(0);
        }
    }

    /**
     * The main purpose of this method is to find the sticky header position
     */
    private int findStickyPosition(int firstVisibleItemPosition, View view) {
        // If the first visible item is itself sticky and its top is still below the edge, the
        // previous section stays pinned; e.g. [0, 5, 12] with first visible 5 at y=10 gives 0.
        if (hasHeaderPosition(view)) {
            int index = stickyPositions.indexOf(firstVisibleItemPosition);
            if (index > 0) {
                // sticky index for the view is the one before since the current one is pushed up
                return stickyPositions.get(index - 1);
            }
        }
        int targetPosition = -1;
        // Otherwise it takes the last sticky position not past the first visible item; [5, 12]
        // with first visible 3 gives -1.
        for (Integer stickyPosition : stickyPositions) {
            if (stickyPosition <= firstVisibleItemPosition) {
                targetPosition = stickyPosition;
            } else {
                break;
            }
        }
        return targetPosition;
    }

    /**
     * Determine if the top position of the view is actually displayed in the recyclerView
     *
     * @param view stickyChild for specific position
     * @return true if the header for that position is present in recyclerView
     */
    private boolean hasHeaderPosition(View view) {
        if (view == null) {
            return false;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            return view.getY() > 0;
        }
        return view.getX() > 0;
    }

    void bindHeader(final RecyclerView.ViewHolder holder, int position) {
        // The provider returned the same holder because the view type is the same, so it is
        // rebound in place and stays attached.
        if (headerHolder == holder) {
            // make sure the view gets rebound
            notifyUnbound(currentPosition);
            recyclerView.getAdapter().onBindViewHolder(headerHolder, position);
            headerHolder.itemView.requestLayout();
            // New content may resize the header while it is pushed; the listener keeps its
            // trailing edge in place.
            addLayoutListener();
            notifyBound(position);
            detachPending = false;
            return;
        }

        // remove current header view first:
        removeHeader(currentPosition);

        // bind a new header
        headerHolder = holder;
        recyclerView.getAdapter().onBindViewHolder(headerHolder, position);
        headerView = headerHolder.itemView;
        notifyBound(position);
        // Converts a pending dp elevation now that a Context is available.
        resolveElevation(headerView.getContext());
        headerView.setVisibility(View.INVISIBLE);
        headerView.setId(R.id.header_view);
        // The header is added to the RecyclerView's parent, so that parent must be a ViewGroup.
        getParentGroup().addView(headerView);

        if (hasPadding) {
            // Uses the list's side padding, or its top padding for horizontal lists, so the header
            // lines up with the items.
            applyMargins(headerView);
        }
        // Cancels any removal from scheduleRemove that has not run yet.
        detachPending = false;
    }

    private int headerSize() {
        if (headerView == null) {
            return 0;
        }
        return orientation == LinearLayoutManager.VERTICAL ? headerView.getHeight() : headerView.getWidth();
    }

    private boolean isHeaderAtEdge() {
        if (headerView == null) {
            return false;
        }
        // A negative offset means the next item is pushing the header off the edge.
        return orientation == LinearLayoutManager.VERTICAL ? headerView.getTranslationY() < 0 :
                headerView.getTranslationX() < 0;
    }

    private void translateHeader(int translationY) {
        if (headerView == null) {
            return;
        }

        if (orientation == LinearLayoutManager.VERTICAL) {
            headerView.setTranslationY(headerView.getTranslationY() + translationY);
        } else {
            headerView.setTranslationX(headerView.getTranslationX() + translationY);
        }
    }

    private void addLayoutListener() {
        final View header = headerView;
        if (header != null) {
            header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Captured when the listener is created, before the rebind's layout, so it holds
                // the old size.
                int size = headerSize();
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // removeOnGlobalLayoutListener exists from API 16 and older versions only
                        // have the deprecated name; removing first makes the listener run once.
                        header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    if (headerView != null) {
                        final int newSize = headerSize();

                        // Example: a 100px header at offset -30 grows to 120px; translating by -20
                        // gives -50, so its bottom stays at 70.
                        if (isHeaderAtEdge() && size != newSize) {
                            translateHeader(size - newSize);
                        }
                    }
                }
            });
        }
    }

    private void updateElevation() {
        if (elevationPx != -1 && headerView != null) {
            // Elevated only while resting at offset 0, and flat while it is being pushed.
            if ((orientation == LinearLayoutManager.VERTICAL && headerView.getTranslationY() == 0) ||
                    (orientation == LinearLayoutManager.HORIZONTAL && headerView.getTranslationX() == 0)) {
                elevateHeader();
            } else {
                unelevateHeader();
            }
        }
    }

    private void elevateHeader() {
        // The tag records the elevated state so the z animation starts only on a change; z needs
        // API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && headerView.getTag() == null) {
            headerView.setTag(true);
            headerView.animate().z(elevationPx);
        }
    }

    private void unelevateHeader() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && headerView.getTag() != null) {
            headerView.setTag(null);
            headerView.animate().z(0f);
        }
    }

    private void removeHeader(int position) {
        if (headerView == null) {
            return;
        }
        // Removed and reported before the fields are cleared, because the listener receives
        // headerView.
        getParentGroup().removeView(headerView);
        notifyUnbound(position);
        headerView = null;
        headerHolder = null;
    }

    private void notifyBound(int position) {
        if (listener != null) {
            listener.onHeaderAttached(headerView, position);
        }
    }

    private void notifyUnbound(int position) {
        if (listener != null) {
            listener.onHeaderDetached(headerView, position);
        }
    }

    private void applyMargins(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        setHeaderMargins(layoutParams);
    }

    private void setHeaderMargins(ViewGroup.MarginLayoutParams layoutParams) {
        // Example: a vertical list with left padding 16 and right padding 8 gets margins (16, 0,
        // 8, 0).
        layoutParams.setMargins(orientation == LinearLayoutManager.VERTICAL ? recyclerView.getPaddingLeft() : 0,
                orientation == LinearLayoutManager.VERTICAL ? 0 : recyclerView.getPaddingTop(),
                orientation == LinearLayoutManager.VERTICAL ? recyclerView.getPaddingRight() : 0, 0);
    }

    private boolean isHeaderVisible(View view) {
        if (view == null) {
            return false;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            return view.getY() > 0;
        }
        return view.getX() > 0;
    }

    private boolean computeHasPadding() {
        return (recyclerView.getPaddingLeft() > 0 || recyclerView.getPaddingRight() > 0 ||
                recyclerView.getPaddingTop() > 0);
    }

    private ViewGroup getParentGroup() {
        // Throws ClassCastException if the RecyclerView's parent is not a ViewGroup.
        return (ViewGroup) recyclerView.getParent();
    }

    private void scheduleAfterLayout(final Map<Integer, View> positionToView) {
        final View header = headerView;
        if (header == null) {
            return;
        }
        header.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                if (headerView != null) {
                    // Checked again because the header may have been removed before this layout;
                    // the update then places it using its measured size.
                    getParentGroup().requestLayout();
                    updateHeader(positionToView);
                }
            }
        });
    }

    private void scheduleRemove() {
        //keep the current position to use it within closure
        final int position = currentPosition;
        //post so it runs later, then check if it still needs to be removed
        getParentGroup().post(new Runnable() {
            @Override
            public void run() {
                // False if bindHeader ran after this was posted, so a header bound in the meantime
                // is kept.
                if (detachPending) {
                    removeHeader(position);
                }
            }
        });
    }

    private void resolveElevation(Context context) {
        // Converted only once; e.g. 4dp at density 2.0 gives 8px.
        if (elevationDp != -1 && elevationPx == -1) {
            elevationPx = dpToPx(context, elevationDp);
        }
    }

    private float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

}
