/*
 * Binds each list row's icon and text views into its view holder and clears both on unbind. The
 * holder calls this from its constructor, so both views are set before any item is bound.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class SimpleBottomSheet$SimpleBottomSheetAdapter$SimpleBottomSheetItemViewHolder$$ViewBinder<T extends com.zenvonia.fragments.dialog.bottomsheet.SimpleBottomSheet.SimpleBottomSheetAdapter.SimpleBottomSheetItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_bs_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.iv_bs_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.tv_bs_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.tv_bs_text, "field 'mText'");
  }

  @Override public void unbind(T target) {
    target.mIcon = null;
    target.mText = null;
  }
}
