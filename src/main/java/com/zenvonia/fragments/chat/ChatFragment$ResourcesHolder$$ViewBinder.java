/*
 * Reads six colors and two drawables from the resources of the finder's context into the holder.
 * No view is looked up by id, so source only supplies that context. unbind leaves the values in
 * place, since they are resource values and not views.
 */
package com.zenvonia.fragments.chat;

import android.content.Context;
import android.content.res.Resources;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

/**
 * ButterKnife Injector for com.zenvonia.fragments.chat.ChatFragment$ResourcesHolder
 */
public class ChatFragment$ResourcesHolder$$ViewBinder<T extends com.zenvonia.fragments.chat.ChatFragment.ResourcesHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.white = res.getColor(R.color.white);
    target.white70 = res.getColor(R.color.white70);
    target.white30 = res.getColor(R.color.white30);
    target.ink200 = res.getColor(R.color.ink200);
    target.ink600 = res.getColor(R.color.ink600);
    target.ink400 = res.getColor(R.color.ink400);
    target.dot = res.getDrawable(R.drawable.shape_dot_3x3);
    target.space = res.getDrawable(R.drawable.shape_space_8dp);
  }

  @Override public void unbind(T target) {
  }
}
