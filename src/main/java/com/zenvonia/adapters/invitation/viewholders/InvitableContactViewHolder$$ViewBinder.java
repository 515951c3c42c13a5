/*
 * Connects InvitableContactViewHolder's name, email, checkbox, avatar and initials fields to their
 * views in the row, with findRequiredView throwing if any is missing. It also loads the ink400,
 * red and primaryColor values the holder uses to tint its checkbox.
 */
package com.zenvonia.adapters.invitation.viewholders;

import android.content.res.Resources;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class InvitableContactViewHolder$$ViewBinder<T extends InvitableContactViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_wz_invitee_name, "field 'name'");
    target.name = (TextView) finder.castView(view, R.id.tv_wz_invitee_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_wz_invitee_email, "field 'email'");
    target.email = (TextView) finder.castView(view, R.id.tv_wz_invitee_email, "field 'email'");
    view = finder.findRequiredView(source, R.id.cb_wz_invitee_selected, "field 'checkBox'");
    target.checkBox = (AppCompatCheckBox) finder.castView(view, R.id.cb_wz_invitee_selected, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.iv_wz_invitee_avatar, "field 'avatar'");
    target.avatar = (ImageView) finder.castView(view, R.id.iv_wz_invitee_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_wz_invitee_initials, "field 'initials'");
    target.initials = (TextView) finder.castView(view, R.id.tv_wz_invitee_initials, "field 'initials'");
    // Colors are looked up through the Context of the bound source and stored as plain ints.
    Resources resources = finder.getContext(source).getResources();
    target.ink400 = resources.getColor(R.color.ink400);
    target.red = resources.getColor(R.color.red);
    target.primaryColor = resources.getColor(R.color.primaryColor);
  }

  /**
   * Only the five view references are cleared; the color ints stay as they are.
   */
  @Override
  public void unbind(T target) {
    target.name = null;
    target.email = null;
    target.checkBox = null;
    target.avatar = null;
    target.initials = null;
  }
}
