/*
 * Connects the invite bottom sheet's layout to the fragment's fields and sends six clickable rows
 * to its share handlers, using ButterKnife's finder. bind looks up each view by id, casts it to
 * the field's type and attaches a click listener that calls the matching fragment method. unbind
 * clears the seven view fields. bind must run on a view that already holds this layout, because
 * every lookup is required.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class InviteParticipantsBottomSheet$$ViewBinder<T extends com.zenvonia.fragments.dialog.bottomsheet.InviteParticipantsBottomSheet> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. A missing id makes the finder fail with the description string in
   * its message (for example "field 'mScrollView'"), so no field is silently left null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nsv_ip_main, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.nsv_ip_main, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.tv_ip_description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.tv_ip_description, "field 'mDescription'");
    // The WhatsApp row is both a field and a click target, so one lookup feeds both the cast and
    // the listener.
    view = finder.findRequiredView(source, R.id.ll_ip_whatsApp, "field 'mWhatsApp' and method 'onWhatsAppClicked'");
    target.mWhatsApp = finder.castView(view, R.id.ll_ip_whatsApp, "field 'mWhatsApp'");
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap does
    // not start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhatsAppClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ip_fbm, "field 'mFacebookMessenger' and method 'onFacebookMessengerClicked'");
    target.mFacebookMessenger = finder.castView(view, R.id.ll_ip_fbm, "field 'mFacebookMessenger'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookMessengerClicked();
      }
    });
    // The generic third row is routed to onHangoutsClicked. Which app it stands for is set later
    // by the fragment, not here.
    view = finder.findRequiredView(source, R.id.ll_ip_share_option_3, "field 'mShareOption3' and method 'onHangoutsClicked'");
    target.mShareOption3 = finder.castView(view, R.id.ll_ip_share_option_3, "field 'mShareOption3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHangoutsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_ip_share_option_3_icon, "field 'mShareOption3Icon'");
    target.mShareOption3Icon = finder.castView(view, R.id.iv_ip_share_option_3_icon, "field 'mShareOption3Icon'");
    view = finder.findRequiredView(source, R.id.tv_ip_share_option_3_name, "field 'mShareOption3Name'");
    target.mShareOption3Name = finder.castView(view, R.id.tv_ip_share_option_3_name, "field 'mShareOption3Name'");
    // The email, copy and more rows have no field, only a listener, so unbind has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.ll_ip_email, "method 'onEmailClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ip_copy, "method 'onCopyLinkClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyLinkClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ip_more, "method 'onMoreOptionsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreOptionsClicked();
      }
    });
  }

  /**
   * Only the fields are nulled here. The click listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.mDescription = null;
    target.mWhatsApp = null;
    target.mFacebookMessenger = null;
    target.mShareOption3 = null;
    target.mShareOption3Icon = null;
    target.mShareOption3Name = null;
  }
}
