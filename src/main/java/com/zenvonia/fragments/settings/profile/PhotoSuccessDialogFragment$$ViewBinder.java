/*
 * Connects PhotoSuccessDialogFragment's avatar image and three buttons to the views in its layout.
 * bind looks up each id, throwing if one is missing, and stores the cast view in the fragment's
 * field. Each button gets a debouncing click listener that calls the matching handler, and unbind
 * clears the four fields.
 */
package com.zenvonia.fragments.settings.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class PhotoSuccessDialogFragment$$ViewBinder<T extends PhotoSuccessDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar gets no listener; it is bound only so the fragment can set the bitmap on it.
    view = finder.findRequiredView(source, R.id.ri_ph_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.ri_ph_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.bu_ph_use_photo, "field 'mUsePhoto' and method 'onUsePhotoClick'");
    target.mUsePhoto = finder.castView(view, R.id.bu_ph_use_photo, "field 'mUsePhoto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onUsePhotoClick();
        }
      });
    view = finder.findRequiredView(source, R.id.bu_ph_retake, "field 'mRetake' and method 'onRetakeClick'");
    target.mRetake = finder.castView(view, R.id.bu_ph_retake, "field 'mRetake'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRetakeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.bu_ph_cancel, "field 'mCancel' and method 'onCancelClick'");
    target.mCancel = finder.castView(view, R.id.bu_ph_cancel, "field 'mCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCancelClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // From here until the next bind, the fragment's view fields are null.
    target.mAvatar = null;
    target.mUsePhoto = null;
    target.mRetake = null;
    target.mCancel = null;
  }
}
