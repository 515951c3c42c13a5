/*
 * Binds the four views shared by every chat row holder (title, text, initials and avatar) from the
 * row view, casting each to its field type, and nulls them again in unbind. The binder for the
 * sender's own rows runs this bind first and then adds its own views.
 */
package com.zenvonia.fragments.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

/**
 * ButterKnife Injector for com.zenvonia.fragments.chat.ChatFragment$SimpleAdapter$ChatEntryViewHolder
 */
public class ChatFragment$SimpleAdapter$ChatEntryViewHolder$$ViewBinder<T extends com.zenvonia.fragments.chat.ChatFragment.SimpleAdapter.ChatEntryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ch_title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.tv_ch_title, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.tv_ch_chat_text, "field 'vText'");
    target.vText = finder.castView(view, R.id.tv_ch_chat_text, "field 'vText'");
    view = finder.findRequiredView(source, R.id.tv_ch_initials, "field 'vInitials'");
    target.vInitials = finder.castView(view, R.id.tv_ch_initials, "field 'vInitials'");
    view = finder.findRequiredView(source, R.id.riv_ch_avatar, "field 'vAvatar'");
    target.vAvatar = finder.castView(view, R.id.riv_ch_avatar, "field 'vAvatar'");
  }

  /**
   * Also reached through super.unbind from the own-row binder.
   */
  @Override public void unbind(T target) {
    target.vTitle = null;
    target.vText = null;
    target.vInitials = null;
    target.vAvatar = null;
  }
}
