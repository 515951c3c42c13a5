/*
 * Looks up each required view of the chat fragment's layout through the supplied finder, casts it
 * to its field's type and assigns it to the target fragment. It then wires the send button's click
 * to onSendClick through a debouncing listener. unbind clears the same seven fields so the
 * fragment stops referring to those views.
 */
package com.zenvonia.fragments.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

/**
 * ButterKnife Injector for com.zenvonia.fragments.chat.ChatFragment
 */
public class ChatFragment$$ViewBinder<T extends com.zenvonia.fragments.chat.ChatFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from source, so
   * every id listed here must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.et_ch_text, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.et_ch_text, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.ll_ch_no_messages, "field 'mNoMessagesLayout'");
    target.mNoMessagesLayout = finder.castView(view, R.id.ll_ch_no_messages, "field 'mNoMessagesLayout'");
    view = finder.findRequiredView(source, R.id.ll_ch_user_msg_wrapper, "field 'mMessageWrapper'");
    // The wrapper is declared as a plain View, so it is assigned without a cast; the send button
    // below is handled the same way.
    target.mMessageWrapper = view;
    view = finder.findRequiredView(source, R.id.tv_ch_no_comments_title, "field 'mNoCommentsTitle'");
    target.mNoCommentsTitle = finder.castView(view, R.id.tv_ch_no_comments_title, "field 'mNoCommentsTitle'");
    view = finder.findRequiredView(source, R.id.tv_ch_no_comments_subtitle, "field 'mNoCommentsSubtitle'");
    target.mNoCommentsSubtitle = finder.castView(view, R.id.tv_ch_no_comments_subtitle, "field 'mNoCommentsSubtitle'");
    view = finder.findRequiredView(source, R.id.iv_ch_send, "field 'mSendButton' and method 'onSendClick'");
    target.mSendButton = view;
    // DebouncingOnClickListener ignores further clicks until its reset has run on the main thread,
    // so a rapid double tap calls onSendClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSendClick();
        }
      }
    );
  }

  /**
   * Only the fields are nulled; the click listener stays attached to the send button view.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mEditText = null;
    target.mNoMessagesLayout = null;
    target.mMessageWrapper = null;
    target.mNoCommentsTitle = null;
    target.mNoCommentsSubtitle = null;
    target.mSendButton = null;
  }
}
