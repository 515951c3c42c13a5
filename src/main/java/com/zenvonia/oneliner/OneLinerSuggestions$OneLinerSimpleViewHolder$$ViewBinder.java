/*
 * Binds a simple row holder's mLabel to its tv_ol_label TextView through ButterKnife's
 * required-view lookup and cast. On unbind it sets the field back to null so the holder releases
 * the view.
 */
package com.zenvonia.oneliner;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class OneLinerSuggestions$OneLinerSimpleViewHolder$$ViewBinder<T extends OneLinerSuggestions.OneLinerSimpleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mLabel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_ol_label, "field 'mLabel'"), R.id.tv_ol_label, "field 'mLabel'");
  }

  @Override public void unbind(T target) {
    target.mLabel = null;
  }
}
