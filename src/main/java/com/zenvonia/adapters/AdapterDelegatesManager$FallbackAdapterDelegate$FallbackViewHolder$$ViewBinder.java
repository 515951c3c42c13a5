/*
 * Binds FallbackViewHolder's mText to the row's android.R.id.text1 view, with findRequiredView
 * throwing if it is missing, and clears the reference again on unbind.
 */
package com.zenvonia.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AdapterDelegatesManager$FallbackAdapterDelegate$FallbackViewHolder$$ViewBinder<T extends AdapterDelegatesManager.FallbackAdapterDelegate.FallbackViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.text1, "field 'mText'");
    target.mText = (TextView) finder.castView(view, android.R.id.text1, "field 'mText'");
  }

  @Override
  public void unbind(T target) {
    target.mText = null;
  }
}
