/*
 * Connects PollCreatedActivity's annotated fields and click handlers to its views. bind finds each
 * id in the source through the finder, casts the view and assigns it to the matching field. It
 * attaches debouncing click listeners that call the activity's handler methods, then reads two
 * dimension resources into float fields. unbind clears only the view fields. Listener-only views
 * and the two dimensions are not touched. bind has to run after the content view is set, since
 * every lookup is required and fails when an id is absent.
 */
package com.zenvonia.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class PollCreatedActivity$$ViewBinder<T extends com.zenvonia.activities.PollCreatedActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each quoted description names the field or method involved, so a missing view or a wrong cast
   * can be traced from the error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.abl_pc_header, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.abl_pc_header, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.ctl_pc_header, "field 'mCollapsingToolbarLayout'");
    target.mCollapsingToolbarLayout = finder.castView(view, R.id.ctl_pc_header, "field 'mCollapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.nsv_pc_main, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.nsv_pc_main, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.tv_ip_description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.tv_ip_description, "field 'mDescription'");
    // This view both fills a field and gets a listener, so its description names both. The cast
    // below only mentions the field.
    view = finder.findRequiredView(source, R.id.ll_ip_whatsApp, "field 'mWhatsApp' and method 'onWhatsAppClick'");
    target.mWhatsApp = finder.castView(view, R.id.ll_ip_whatsApp, "field 'mWhatsApp'");
    // ButterKnife's debouncing listener lets a quick double tap reach doClick only once, so the
    // share action is not started twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWhatsAppClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ip_fbm, "field 'mFacebookMessenger' and method 'onFacebookMessengerClick'");
    target.mFacebookMessenger = finder.castView(view, R.id.ll_ip_fbm, "field 'mFacebookMessenger'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFacebookMessengerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ip_share_option_3, "field 'mShareOption3' and method 'onShareOption3Click'");
    target.mShareOption3 = finder.castView(view, R.id.ll_ip_share_option_3, "field 'mShareOption3'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareOption3Click();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_ip_share_option_3_icon, "field 'mShareOption3Icon'");
    target.mShareOption3Icon = finder.castView(view, R.id.iv_ip_share_option_3_icon, "field 'mShareOption3Icon'");
    view = finder.findRequiredView(source, R.id.tv_ip_share_option_3_name, "field 'mShareOption3Name'");
    target.mShareOption3Name = finder.castView(view, R.id.tv_ip_share_option_3_name, "field 'mShareOption3Name'");
    // Done, email, copy and more have no backing field, so only a listener is attached, and unbind
    // leaves these views alone.
    view = finder.findRequiredView(source, R.id.tv_pc_done, "method 'onDoneClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ip_email, "method 'onEmailClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEmailClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ip_copy, "method 'onCopyLinkClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCopyLinkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ip_more, "method 'onMoreOptionsClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMoreOptionsClick();
      }
    });
    // The context comes from the source so resources resolve for that activity. getDimension
    // returns pixels as a float, already scaled by the screen density.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mWizardPaddingTop = res.getDimension(R.dimen.wizard_padding_top);
    target.mToolbarElevation = res.getDimension(R.dimen.toolbar_elevation);
  }

  /**
   * Nulls only the nine bound view fields. The listeners stay on the views, and the dimension
   * floats keep their values.
   */
  @Override public void unbind(T target) {
    target.mAppBarLayout = null;
    target.mCollapsingToolbarLayout = null;
    target.mScrollView = null;
    target.mDescription = null;
    target.mWhatsApp = null;
    target.mFacebookMessenger = null;
    target.mShareOption3 = null;
    target.mShareOption3Icon = null;
    target.mShareOption3Name = null;
  }
}
