/*
 * Shows a PredefinedLocation as a row with an icon drawable and a title. bindItem casts its
 * argument and delegates to bindLocation, which runs the base binding before filling both views.
 */
package com.zenvonia.adapters.location.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;

import unnamed.DelegateViewHolder;
import unnamed.PredefinedLocation;

public class PredefinedLocationViewHolder extends DelegateViewHolder {

    @Bind(R.id.iv_li_icon)
    protected ImageView mIcon;

    @Bind(R.id.tv_li_title)
    protected TextView mTitle;

    @Override
    public void bindItem(Object object) {
        // An argument of any other type fails here with a ClassCastException.
        bindLocation((PredefinedLocation)object);
    }

    public PredefinedLocationViewHolder(View itemView) {
        super(itemView);
    }

    public void bindLocation(PredefinedLocation location) {
        super.bindItem(location);
        mIcon.setImageDrawable(location.getIcon());
        mTitle.setText(location.getTitle());
    }
}
