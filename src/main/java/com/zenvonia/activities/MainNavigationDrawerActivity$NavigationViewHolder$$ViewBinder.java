/*
 * Connects the navigation drawer header views to a NavigationViewHolder. bind looks up each
 * required view by id inside the given source, casts it where the field has a narrower type, and
 * stores it, while unbind clears the same view fields. Both the dropdown icon and the bottom
 * header wrapper get debouncing click listeners that call the holder's onClick, which toggles the
 * drawer menu. bind must run before any holder code reads these fields, and after unbind those
 * fields are null.
 */
package com.zenvonia.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class MainNavigationDrawerActivity$NavigationViewHolder$$ViewBinder<T extends MainNavigationDrawerActivity.NavigationViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what ButterKnife reports if no view with this id exists in source,
    // so a failure names the field it was meant for.
    view = finder.findRequiredView(source, R.id.rl_nd_root, "field 'root'");
    target.root = finder.castView(view, R.id.rl_nd_root, "field 'root'");
    view = finder.findRequiredView(source, R.id.iv_nd_background, "field 'background'");
    target.background = finder.castView(view, R.id.iv_nd_background, "field 'background'");
    view = finder.findRequiredView(source, R.id.rl_nd_header, "field 'mHeader'");
    // mHeader and the other plain View fields need no cast, so the found view is stored directly.
    target.mHeader = view;
    view = finder.findRequiredView(source, R.id.ri_nd_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.ri_nd_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.rl_nd_avatar, "field 'mAvatarWrapper'");
    target.mAvatarWrapper = view;
    view = finder.findRequiredView(source, R.id.iv_nd_avatar_premium_badge, "field 'mAvatarPremiumBadge'");
    target.mAvatarPremiumBadge = finder.castView(view, R.id.iv_nd_avatar_premium_badge, "field 'mAvatarPremiumBadge'");
    // This one view both fills mDropDownIcon and gets a click listener, which is why its
    // description names the field and the method.
    view = finder.findRequiredView(source, R.id.iv_nd_dropDown_icon, "field 'mDropDownIcon' and method 'onClick'");
    target.mDropDownIcon = finder.castView(view, R.id.iv_nd_dropDown_icon, "field 'mDropDownIcon'");
    // DebouncingOnClickListener drops clicks that follow each other too quickly, so one tap
    // toggles the menu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_nd_initials, "field 'mAvatarInitials'");
    target.mAvatarInitials = finder.castView(view, R.id.tv_nd_initials, "field 'mAvatarInitials'");
    view = finder.findRequiredView(source, R.id.tv_nd_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.tv_nd_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.tv_nd_email, "field 'mEmail'");
    target.mEmail = finder.castView(view, R.id.tv_nd_email, "field 'mEmail'");
    view = finder.findRequiredView(source, R.id.iv_dd_overlay, "field 'mDragNDropWrapper'");
    target.mDragNDropWrapper = view;
    view = finder.findRequiredView(source, R.id.iv_dd_image, "field 'mDragNDropImage'");
    target.mDragNDropImage = finder.castView(view, R.id.iv_dd_image, "field 'mDragNDropImage'");
    // No field holds this wrapper; it is looked up only to attach the listener, so tapping the
    // lower part of the header also toggles the menu.
    view = finder.findRequiredView(source, R.id.rl_nd_header_bottom_wrapper, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared; the click listeners set in bind stay on the views.
    target.root = null;
    target.background = null;
    target.mHeader = null;
    target.mAvatar = null;
    target.mAvatarWrapper = null;
    target.mAvatarPremiumBadge = null;
    target.mDropDownIcon = null;
    target.mAvatarInitials = null;
    target.mName = null;
    target.mEmail = null;
    target.mDragNDropWrapper = null;
    target.mDragNDropImage = null;
  }
}
