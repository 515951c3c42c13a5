/*
 * Hooks the back button in the forgot-password layout to ForgotPasswordActivity.onUpClicked
 * through a debouncing click listener. findRequiredView fails if the view is absent. No fields are
 * bound, so unbind has nothing to clear.
 */
package com.zenvonia.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class ForgotPasswordActivity$$ViewBinder<T extends ForgotPasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ib_fpw_tb_back, "method 'onUpClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUpClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
