/*
 * Fills the four views of one poll row holder (initials text, rounded avatar, title and creation
 * date) by finding each required view by id and casting it into the matching holder field. Unbind
 * sets all four fields back to null, so the holder keeps no views after it is unbound.
 */
package com.zenvonia.fragments.reuse;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ReusablePollChooserFragment$ReusablePollsAdapter$ReusablePollViewHolder$$ViewBinder<T extends ReusablePollChooserFragment.ReusablePollsAdapter.ReusablePollViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so the inflated row layout must contain all four of these ids
    // before binding can succeed.
    view = (View) finder.findRequiredView(source, R.id.tv_rp_initials, "field 'mInitials'");
    target.mInitials = (TextView) finder.castView(view, R.id.tv_rp_initials, "field 'mInitials'");
    view = (View) finder.findRequiredView(source, R.id.riv_rp_avatar, "field 'mAvatar'");
    target.mAvatar = (RoundedImageView) finder.castView(view, R.id.riv_rp_avatar, "field 'mAvatar'");
    view = (View) finder.findRequiredView(source, R.id.tv_rp_title, "field 'mTitle'");
    target.mTitle = (TextView) finder.castView(view, R.id.tv_rp_title, "field 'mTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_rp_created_on, "field 'mCreatedOn'");
    target.mCreatedOn = (TextView) finder.castView(view, R.id.tv_rp_created_on, "field 'mCreatedOn'");
  }

  @Override public void unbind(final T target) {
    target.mInitials = null;
    target.mAvatar = null;
    target.mTitle = null;
    target.mCreatedOn = null;
  }
}
