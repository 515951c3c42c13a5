/*
 * Wires the poll screen's views to its fields. bind looks up each id in the source through the
 * Finder, casts the view to the field's type and assigns it, hooks the chat button click to
 * onChatButtonClicked, and reads the keyline dimension in pixels. unbind clears the view fields
 * again.
 */
package com.zenvonia.activities;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class PollActivity$$ViewBinder<T extends PollActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing. The optional
    // lookups pass no description and may leave a field null, which onChatButtonClicked guards
    // against for the chat container and the poll wrapper.
    view = finder.findRequiredView(source, R.id.srl_po_refresh, "field 'mRefresher'");
    target.mRefresher = finder.castView(view, R.id.srl_po_refresh, "field 'mRefresher'");
    view = finder.findOptionalView(source, R.id.container_chat, null);
    target.mContainerChat = finder.castView(view, R.id.container_chat, "field 'mContainerChat'");
    view = finder.findOptionalView(source, R.id.poll_wrapper, null);
    target.mPollWrapper = finder.castView(view, R.id.poll_wrapper, "field 'mPollWrapper'");
    view = finder.findOptionalView(source, R.id.iv_po_background, null);
    target.backgroundView = finder.castView(view, R.id.iv_po_background, "field 'backgroundView'");
    view = finder.findOptionalView(source, R.id.v_po_color_overlay, null);
    target.colorOverlay = view;
    view = finder.findRequiredView(source, R.id.iv_dd_overlay, "field 'mDragnDropOverlay'");
    target.mDragnDropOverlay = view;
    view = finder.findRequiredView(source, R.id.vi_dd_white_bg, "field 'mDragnDropWhiteBg'");
    target.mDragnDropWhiteBg = view;
    view = finder.findRequiredView(source, R.id.iv_dd_person, "field 'mDragnDropPerson'");
    target.mDragnDropPerson = finder.castView(view, R.id.iv_dd_person, "field 'mDragnDropPerson'");
    view = finder.findRequiredView(source, R.id.ib_po_tb_chat, "method 'onChatButtonClicked'");
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so one tap
    // starts at most one chat toggle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onChatButtonClicked();
      }
    });
    Context context = finder.getContext(source);
    // The dimension is read as whole pixels. As a primitive it is left alone by unbind.
    target.mKeyline3 = context.getResources().getDimensionPixelSize(R.dimen.keyline_horizontal_3);
  }

  /**
   * unbind clears only the view references. The click listener stays set on the chat button view.
   */
  @Override public void unbind(T target) {
    target.mRefresher = null;
    target.mContainerChat = null;
    target.mPollWrapper = null;
    target.backgroundView = null;
    target.colorOverlay = null;
    target.mDragnDropOverlay = null;
    target.mDragnDropWhiteBg = null;
    target.mDragnDropPerson = null;
  }
}
