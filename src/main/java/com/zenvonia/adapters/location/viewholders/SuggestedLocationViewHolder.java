/*
 * Shows a CustomLocationItem as a two-line row, with its name as the title and its address as the
 * subtitle. bindItem casts the untyped item and forwards it to bindLocation, which runs the base
 * binding first.
 */
package com.zenvonia.adapters.location.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;

import unnamed.CustomLocationItem;
import unnamed.DelegateViewHolder;

public class SuggestedLocationViewHolder extends DelegateViewHolder {

    @Bind(R.id.tv_li_title)
    protected TextView mTitle;

    @Bind(R.id.tv_li_subtitle)
    protected TextView mSubtitle;

    @Override
    public void bindItem(Object item) {
        bindLocation((CustomLocationItem)item);
    }

    public SuggestedLocationViewHolder(View itemView) {
        super(itemView);
    }

    public void bindLocation(CustomLocationItem item) {
        super.bindItem(item);
        mTitle.setText(item.getName());
        mSubtitle.setText(item.getAddress());
    }

}
