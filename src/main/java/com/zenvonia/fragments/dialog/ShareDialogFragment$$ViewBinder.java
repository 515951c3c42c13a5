/*
 * Connects a ShareDialogFragment's copy button, title and package list to views found under a
 * layout root, then clears them again. bind looks up each required view, casts it into the target
 * field and sends copy-button clicks to onCopyClicked through a debouncing listener; unbind nulls
 * all three fields.
 */
package com.zenvonia.fragments.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class ShareDialogFragment$$ViewBinder<T extends ShareDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout without
    // the copy button stops binding at this point.
    view = finder.findRequiredView(source, R.id.bu_dialog_share_copy, "field 'mCopy' and method 'onCopyClicked'");
    target.mCopy = finder.castView(view, R.id.bu_dialog_share_copy, "field 'mCopy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCopyClicked();
      }
    });
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.tv_dialog_share_title, "field 'mTitle'"), R.id.tv_dialog_share_title, "field 'mTitle'");
    target.mPackagesView = finder.castView(finder.findRequiredView(source, R.id.rv_dialog_share_icons, "field 'mPackagesView'"), R.id.rv_dialog_share_icons, "field 'mPackagesView'");
  }

  @Override public void unbind(T target) {
    target.mCopy = null;
    target.mTitle = null;
    target.mPackagesView = null;
  }
}
