/*
 * Extends the shared row binder for the sender's own chat rows. bind calls the parent first, so
 * the title, text, initials and avatar fields are set, then looks up the progress bar and the
 * error icon. unbind likewise clears the parent's fields before its own two.
 */
package com.zenvonia.fragments.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

/**
 * ButterKnife Injector for com.zenvonia.fragments.chat.ChatFragment$SimpleAdapter$MyChatEntryViewHolder
 */
public class ChatFragment$SimpleAdapter$MyChatEntryViewHolder$$ViewBinder<T extends com.zenvonia.fragments.chat.ChatFragment.SimpleAdapter.MyChatEntryViewHolder> extends com.zenvonia.fragments.chat.ChatFragment$SimpleAdapter$ChatEntryViewHolder$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Both ids must exist in the layout used for own messages, or the lookup fails.
    view = finder.findRequiredView(source, R.id.pb_ch_progress, "field 'vProgress'");
    target.vProgress = finder.castView(view, R.id.pb_ch_progress, "field 'vProgress'");
    view = finder.findRequiredView(source, R.id.iv_ch_error, "field 'vError'");
    target.vError = finder.castView(view, R.id.iv_ch_error, "field 'vError'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vProgress = null;
    target.vError = null;
  }
}
