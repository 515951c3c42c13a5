/*
 * Binds the star view that every option card holds. It is looked up by id in the source and stored
 * without a cast, since the field is a plain View; unbind nulls it.
 */
package com.zenvonia.views.date;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class DateCardsAdapter$OptionViewHolder$$ViewBinder<T extends DateCardsAdapter.OptionViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_pe_star, "field 'star'");
        target.star = view;
    }

    @Override
    public void unbind(T target) {
        target.star = null;
    }
}
