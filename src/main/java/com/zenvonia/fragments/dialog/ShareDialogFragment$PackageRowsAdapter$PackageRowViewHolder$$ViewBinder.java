/*
 * Fills the nine cell views of a share-dialog row holder from the row layout, and nulls them on
 * unbind; for the left, middle and right cells these are a wrapper, an icon and a label. Each view
 * is looked up as a required view and cast to the field's type, so a row layout missing any of the
 * nine ids fails binding instead of leaving a field null. bind runs once per holder, from its
 * constructor, and the adapter reuses these references on every rebind of the recycled row.
 */
package com.zenvonia.fragments.dialog;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ShareDialogFragment$PackageRowsAdapter$PackageRowViewHolder$$ViewBinder<T extends ShareDialogFragment.PackageRowsAdapter.PackageRowViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings name the field being filled and appear in the error raised when its
   * view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.wrapperLeft = finder.castView(finder.findRequiredView(source, R.id.rl_dialog_share_item_wrapper_left, "field 'wrapperLeft'"), R.id.rl_dialog_share_item_wrapper_left, "field 'wrapperLeft'");
    target.wrapperMiddle = finder.castView(finder.findRequiredView(source, R.id.rl_dialog_share_item_wrapper_middle, "field 'wrapperMiddle'"), R.id.rl_dialog_share_item_wrapper_middle, "field 'wrapperMiddle'");
    target.wrapperRight = finder.castView(finder.findRequiredView(source, R.id.rl_dialog_share_item_wrapper_right, "field 'wrapperRight'"), R.id.rl_dialog_share_item_wrapper_right, "field 'wrapperRight'");
    target.iconLeft = finder.castView(finder.findRequiredView(source, R.id.iv_dialog_share_item_left, "field 'iconLeft'"), R.id.iv_dialog_share_item_left, "field 'iconLeft'");
    target.iconMiddle = finder.castView(finder.findRequiredView(source, R.id.iv_dialog_share_item_middle, "field 'iconMiddle'"), R.id.iv_dialog_share_item_middle, "field 'iconMiddle'");
    target.iconRight = finder.castView(finder.findRequiredView(source, R.id.iv_dialog_share_item_right, "field 'iconRight'"), R.id.iv_dialog_share_item_right, "field 'iconRight'");
    target.nameLeft = finder.castView(finder.findRequiredView(source, R.id.tv_dialog_share_item_left, "field 'nameLeft'"), R.id.tv_dialog_share_item_left, "field 'nameLeft'");
    target.nameMiddle = finder.castView(finder.findRequiredView(source, R.id.tv_dialog_share_item_middle, "field 'nameMiddle'"), R.id.tv_dialog_share_item_middle, "field 'nameMiddle'");
    target.nameRight = finder.castView(finder.findRequiredView(source, R.id.tv_dialog_share_item_right, "field 'nameRight'"), R.id.tv_dialog_share_item_right, "field 'nameRight'");
  }

  /**
   * Only drops the holder's references; the views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.wrapperLeft = null;
    target.wrapperMiddle = null;
    target.wrapperRight = null;
    target.iconLeft = null;
    target.iconMiddle = null;
    target.iconRight = null;
    target.nameLeft = null;
    target.nameMiddle = null;
    target.nameRight = null;
  }
}
