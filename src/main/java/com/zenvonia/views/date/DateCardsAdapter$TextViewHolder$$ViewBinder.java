/*
 * Binds TextViewHolder's text label after the parent binder sets the star, failing with the quoted
 * field description if the id is absent in the source. unbind clears the star through super, then
 * the label.
 */
package com.zenvonia.views.date;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class DateCardsAdapter$TextViewHolder$$ViewBinder<T extends DateCardsAdapter.TextViewHolder>
        extends DateCardsAdapter$OptionViewHolder$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.tv_pe_cl_text, "field 'text'");
        target.text = finder.castView(view, R.id.tv_pe_cl_text, "field 'text'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        target.text = null;
    }
}
