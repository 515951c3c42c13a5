/*
 * Fills an attribution row from a string resource rather than from the item, and draws the text
 * from the last space onward in a semi-bold typeface. The item itself only reaches the base
 * binding, so every row of this type shows the same text.
 */
package com.zenvonia.adapters.location.viewholders;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvonia.android.R;
import com.zenvonia.views.CustomTypefaceSpan;

import unnamed.FontHelper;
import unnamed.DelegateViewHolder;
import unnamed.ShowNearbyItem;

public class ShowNearbyLocationViewHolder extends DelegateViewHolder {

    @Bind(R.id.tv_li_subtitle)
    protected TextView mSubtitle;

    @Override
    public void bindItem(Object object) {
        bindLocation((ShowNearbyItem)object);
    }

    public ShowNearbyLocationViewHolder(View itemView) {
        super(itemView);
    }

    public void bindLocation(ShowNearbyItem location) {
        super.bindItem(location);
        final String text = itemView.getContext().getString(R.string.powered_by_foursquare);
        SpannableStringBuilder powered = new SpannableStringBuilder(text);
        // The last word is shown in the semi-bold typeface
        int offset = text.lastIndexOf(' ');
        // The span runs from the last space through the end of the text, so the space itself is
        // styled too; for "ab cd" it covers offsets 2 to 5.
        powered.setSpan(new CustomTypefaceSpan("sans-serif-medium",
                FontHelper.getTypeface(itemView.getContext(), FontHelper.FontStyle.SEMI_BOLD)
                ), offset, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mSubtitle.setText(powered);
    }
}
