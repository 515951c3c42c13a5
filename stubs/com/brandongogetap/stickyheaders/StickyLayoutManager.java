// Stand-in for stickyheaders StickyLayoutManager (com.brandongogetap:stickyheaders, not served): pins a copy of the current StickyHeader item over the top of the list.
package com.brandongogetap.stickyheaders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.List;

public class StickyLayoutManager extends LinearLayoutManager {
    private final StickyHeaderHandler headerHandler;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder stickyHolder;
    private int stickyPosition = RecyclerView.NO_POSITION;

    private final Runnable updateHeader = new Runnable() {
        @Override
        public void run() {
            updateHeader();
        }
    };

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context);
        this.headerHandler = headerHandler;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeCallbacks(updateHeader);
        removeHeader();
        recyclerView = null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (recyclerView != null && !state.isPreLayout()) {
            // The overlay lives in the parent, so it is changed after this layout pass.
            recyclerView.removeCallbacks(updateHeader);
            recyclerView.post(updateHeader);
        }
    }

    /**
     * Only vertical scrolling moves the pinned header here, while the library's manager also
     * handles horizontal lists.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        if (scrolled != 0) {
            updateHeader();
        }
        return scrolled;
    }

    private void updateHeader() {
        if (recyclerView == null || recyclerView.getAdapter() == null || !(recyclerView.getParent() instanceof ViewGroup)) {
            return;
        }
        List<?> data = headerHandler.getAdapterData();
        int first = findFirstVisibleItemPosition();
        if (data == null || first == RecyclerView.NO_POSITION) {
            removeHeader();
            return;
        }
        int headerPosition = RecyclerView.NO_POSITION;
        for (int i = Math.min(first, data.size() - 1); i >= 0; i--) {
            if (data.get(i) instanceof StickyHeader) {
                headerPosition = i;
                break;
            }
        }
        View firstView = findViewByPosition(first);
        // A header still fully in its own row needs no copy.
        if (headerPosition == RecyclerView.NO_POSITION
                || (headerPosition == first && firstView != null && firstView.getTop() >= recyclerView.getPaddingTop())) {
            removeHeader();
            return;
        }
        if (stickyHolder == null || stickyPosition != headerPosition) {
            removeHeader();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            stickyHolder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(headerPosition));
            adapter.bindViewHolder(stickyHolder, headerPosition);
            stickyPosition = headerPosition;
            ((ViewGroup) recyclerView.getParent()).addView(stickyHolder.itemView,
                    new ViewGroup.LayoutParams(recyclerView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View headerView = stickyHolder.itemView;
        // The next header pushes the pinned one up as it reaches it.
        float offset = 0;
        for (int i = headerPosition + 1; i < data.size(); i++) {
            if (data.get(i) instanceof StickyHeader) {
                View next = findViewByPosition(i);
                if (next != null) {
                    offset = Math.min(0, next.getTop() - recyclerView.getPaddingTop() - headerView.getHeight());
                }
                break;
            }
        }
        headerView.setX(recyclerView.getLeft());
        headerView.setY(recyclerView.getTop() + recyclerView.getPaddingTop() + offset);
    }

    private void removeHeader() {
        if (stickyHolder != null) {
            ViewGroup parent = (ViewGroup) stickyHolder.itemView.getParent();
            if (parent != null) {
                parent.removeView(stickyHolder.itemView);
            }
            stickyHolder = null;
            stickyPosition = RecyclerView.NO_POSITION;
        }
    }
}
