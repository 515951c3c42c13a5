/*
 * Connects ClosedPollView's three bound fields to views inside a given source. bind looks each one
 * up by its id through the finder, which fails with the quoted field description if the view is
 * absent, then casts it and stores it on the target. unbind sets the same three fields back to
 * null.
 */
package com.zenvonia.views.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ClosedPollView$$ViewBinder<T extends ClosedPollView>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cp_pe_recyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.cp_pe_recyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.tv_pe_cl_picked_text, "field 'mPickedText'");
        target.mPickedText = finder.castView(view, R.id.tv_pe_cl_picked_text, "field 'mPickedText'");
        view = finder.findRequiredView(source, R.id.tv_pe_add_to_calendar, "field 'mAddToCalendar'");
        target.mAddToCalendar = finder.castView(view, R.id.tv_pe_add_to_calendar, "field 'mAddToCalendar'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mPickedText = null;
        target.mAddToCalendar = null;
    }
}
