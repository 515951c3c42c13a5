/*
 * Binds LicensesActivity.mTitleView to the title view and wires the left toolbar icon to
 * onUpClicked through a debouncing click listener. findRequiredView fails if either id is missing.
 * unbind clears only the title field.
 */
package com.zenvonia.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class LicensesActivity$$ViewBinder<T extends LicensesActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_ab_title, "field 'mTitleView'");
        target.mTitleView = finder.castView(view, R.id.tv_ab_title, "field 'mTitleView'");
        view = finder.findRequiredView(source, R.id.ib_ab_tb_leftIcon, "method 'onUpClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTitleView = null;
    }
}
