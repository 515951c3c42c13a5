/*
 * Shows a ConfirmLocationItem in a list row by putting the label the item builds into the title
 * view; the untyped bindItem entry casts its argument and forwards to bindLocation.
 */
package com.zenvonia.adapters.location.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;

import unnamed.ConfirmLocationItem;
import unnamed.DelegateViewHolder;

public class ConfirmLocationViewHolder extends DelegateViewHolder {

    @Bind(R.id.tv_li_title)
    protected TextView mTitle;

    @Override
    public void bindItem(Object object) {
        // Any argument that is not a ConfirmLocationItem fails here with a ClassCastException.
        bindLocation((ConfirmLocationItem)object);
    }

    public ConfirmLocationViewHolder(View itemView) {
        super(itemView);
    }

    public void bindLocation(ConfirmLocationItem location) {
        super.bindItem(location);
        mTitle.setText(location.buildLabel());
    }
}
