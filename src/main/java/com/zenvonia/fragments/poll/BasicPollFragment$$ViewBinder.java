/*
 * Binds a poll participation fragment to its layout and resources. Each view is looked up by id in
 * the given source, cast to the target field's type and stored on the fragment. The done and
 * cannot-attend buttons also get click listeners that call the fragment's handlers. Colors and
 * dimensions are read once through the source's context. unbind clears only the view fields, while
 * the resource values stay on the target.
 */
package com.zenvonia.fragments.poll;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class BasicPollFragment$$ViewBinder<T extends BasicPollFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so a layout without
    // any of these views breaks binding at once. The quoted text only names the field for that
    // error message.
    view = finder.findRequiredView(source, R.id.rv_po_options, "field 'mOptionsList'");
    target.mOptionsList = finder.castView(view, R.id.rv_po_options, "field 'mOptionsList'");
    view = finder.findRequiredView(source, R.id.rl_po_footer, "field 'mFooter'");
    // No cast is needed here because the field is declared as a plain View.
    target.mFooter = view;
    view = finder.findRequiredView(source, R.id.tv_po_user_name, "field 'mUserNameView'");
    target.mUserNameView = finder.castView(view, R.id.tv_po_user_name, "field 'mUserNameView'");
    view = finder.findRequiredView(source, R.id.tv_po_footer_text, "field 'mFooterTextView'");
    target.mFooterTextView = finder.castView(view, R.id.tv_po_footer_text, "field 'mFooterTextView'");
    view = finder.findRequiredView(source, R.id.iv_po_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.iv_po_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.tv_po_initials, "field 'mInitialsView'");
    target.mInitialsView = finder.castView(view, R.id.tv_po_initials, "field 'mInitialsView'");
    view = finder.findRequiredView(source, R.id.bu_po_done, "field 'mDoneButton' and method 'onDoneClicked'");
    target.mDoneButton = finder.castView(view, R.id.bu_po_done, "field 'mDoneButton'");
    // The debouncing listener drops a click that follows another in quick succession, so a double
    // tap reaches onDoneClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onDoneClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.bu_po_cannot_attend, "field 'mCannotAttendButton' and method 'onCannotAttendClicked'");
    target.mCannotAttendButton = finder.castView(view, R.id.bu_po_cannot_attend, "field 'mCannotAttendButton'");
    // Same debouncing as the done button, forwarding to onCannotAttendClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onCannotAttendClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.pb_po_saving, "field 'mProgressWheel'");
    target.mProgressWheel = view;
    view = finder.findRequiredView(source, R.id.iv_po_avatar_marker, "field 'mAvatarMarker'");
    target.mAvatarMarker = finder.castView(view, R.id.iv_po_avatar_marker, "field 'mAvatarMarker'");
    view = finder.findRequiredView(source, R.id.srl_po_refresh, "field 'mRefresher'");
    target.mRefresher = finder.castView(view, R.id.srl_po_refresh, "field 'mRefresher'");
    // Resources are reached through the source's context, so colors and dimensions follow that
    // context's configuration.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mSnackBack = res.getColor(R.color.blue);
    target.mSnackText = res.getColor(R.color.textColorWhite);
    target.mPaperColor = res.getColor(R.color.paper);
    target.mStickyHeaderHeight = res.getDimension(R.dimen.sticky_header_height);
    target.mDateScrollOffset = res.getDimension(R.dimen.date_scroll_offset);
  }

  /**
   * Only view references are dropped. The color and dimension fields keep their values because
   * they hold no view.
   */
  @Override public void unbind(T target) {
    target.mOptionsList = null;
    target.mFooter = null;
    target.mUserNameView = null;
    target.mFooterTextView = null;
    target.mAvatar = null;
    target.mInitialsView = null;
    target.mDoneButton = null;
    target.mCannotAttendButton = null;
    target.mProgressWheel = null;
    target.mAvatarMarker = null;
    target.mRefresher = null;
  }
}
