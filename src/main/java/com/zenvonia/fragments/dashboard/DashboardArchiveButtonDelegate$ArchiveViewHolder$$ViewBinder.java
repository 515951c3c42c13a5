/*
 * Binds the archive row's text view into ArchiveViewHolder.mText on bind and clears it on unbind;
 * the lookup is required, so a layout without the id fails with a message naming the field.
 */
package com.zenvonia.fragments.dashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class DashboardArchiveButtonDelegate$ArchiveViewHolder$$ViewBinder<T extends DashboardArchiveButtonDelegate.ArchiveViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_db_archive_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.tv_db_archive_text, "field 'mText'");
  }

  @Override public void unbind(T target) {
    target.mText = null;
  }
}
