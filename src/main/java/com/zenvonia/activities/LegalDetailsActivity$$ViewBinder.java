/*
 * Binds LegalDetailsActivity's title TextView and WebView from the activity layout. It also wires
 * the left toolbar icon to onUpClicked through a debouncing listener. findRequiredView fails if
 * any of the three ids is missing, and castView checks the view type. unbind clears both fields
 * but leaves the click listener in place.
 */
package com.zenvonia.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class LegalDetailsActivity$$ViewBinder<T extends LegalDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_ab_title, "field 'mTitleView'");
        target.mTitleView = finder.castView(view, R.id.tv_ab_title, "field 'mTitleView'");
        view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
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
        target.mWebView = null;
    }
}
