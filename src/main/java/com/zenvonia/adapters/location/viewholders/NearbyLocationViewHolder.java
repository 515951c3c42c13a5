/*
 * Shows a NearbyLocation as a two-line row, with its name as the title and its address as the
 * subtitle. bindItem casts the untyped item and hands it to bindLocation, which runs the base
 * binding before filling either view.
 */
package com.zenvonia.adapters.location.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;

import unnamed.NearbyLocation;
import unnamed.DelegateViewHolder;

public class NearbyLocationViewHolder extends DelegateViewHolder {

    @Bind(R.id.tv_li_title)
    protected TextView mTitle;

    @Bind(R.id.tv_li_subtitle)
    protected TextView mSubtitle;

    @Override
    public void bindItem(Object object) {
        bindLocation((NearbyLocation) object);
    }

    public NearbyLocationViewHolder(View itemView) {
        super(itemView);
    }

    public void bindLocation(NearbyLocation item) {
        super.bindItem(item);
        mTitle.setText(item.getName());
        mSubtitle.setText(item.getAddress());
    }
}
