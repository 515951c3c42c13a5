/*
 * Shows placeholder poll items in the dashboard list as a single text row whose label toggles
 * between show and hide. isForViewType claims PlaceholderPollItem entries, and createViewHolder
 * inflates the archive row. The holder's setItem lets the base class take the item first, then
 * picks the label from the item's expanded flag.
 */
package com.zenvonia.fragments.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;

import java.util.List;

import unnamed.ListItem;
import unnamed.OptionViewHolder;
import unnamed.PlaceholderPollItem;
import unnamed.ViewTypeDelegate;

public class DashboardArchiveButtonDelegate extends ViewTypeDelegate<PlaceholderPollItem, ListItem> {
    @Override
    public boolean isForViewType(List<ListItem> items, int position, ListItem listItem) {
        return listItem instanceof PlaceholderPollItem;
    }

    @Override
    public OptionViewHolder<PlaceholderPollItem> createViewHolder(ViewGroup parent, LayoutInflater inflater) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to the list.
        return new ArchiveViewHolder(inflater.inflate(R.layout.item_poll_entry_archive, parent, false));
    }

    public class ArchiveViewHolder extends OptionViewHolder<PlaceholderPollItem> {
        @Bind(R.id.tv_db_archive_text)
        protected TextView mText;

        public ArchiveViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setItem(PlaceholderPollItem item) {
            super.setItem(item);

            // An expanded placeholder offers to hide the archive and a collapsed one offers to
            // show it.
            mText.setText(item.isExpanded() ? R.string.dashboard_archive_hide : R.string.dashboard_archive_show);
        }
    }
}
