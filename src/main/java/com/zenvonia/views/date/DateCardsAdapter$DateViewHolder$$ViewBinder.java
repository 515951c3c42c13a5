/*
 * Binds DateViewHolder's views. The parent binder runs first and sets the star; then each of the
 * four date label TextViews is looked up by id in the source, cast and stored, failing with its
 * quoted field description if absent. unbind clears the parent's field through super, then nulls
 * the same four labels.
 */
package com.zenvonia.views.date;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class DateCardsAdapter$DateViewHolder$$ViewBinder<T extends DateCardsAdapter.DateViewHolder>
        extends DateCardsAdapter$OptionViewHolder$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.tv_pe_cl_month, "field 'month'");
        target.month = finder.castView(view, R.id.tv_pe_cl_month, "field 'month'");
        view = finder.findRequiredView(source, R.id.tv_pe_cl_day_number, "field 'dayNumber'");
        target.dayNumber = finder.castView(view, R.id.tv_pe_cl_day_number, "field 'dayNumber'");
        view = finder.findRequiredView(source, R.id.tv_pe_cl_day, "field 'day'");
        target.day = finder.castView(view, R.id.tv_pe_cl_day, "field 'day'");
        view = finder.findRequiredView(source, R.id.tv_pe_cl_timeslot, "field 'timeSlot'");
        target.timeSlot = finder.castView(view, R.id.tv_pe_cl_timeslot, "field 'timeSlot'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.month = null;
        target.dayNumber = null;
        target.day = null;
        target.timeSlot = null;
    }
}
