/*
 * Connects the feedback dialog's views to the fragment. bind looks up each required view by id in
 * the source and casts it into the matching field on the target. It also attaches listeners that
 * forward message edits, skip clicks and send clicks to the fragment's handlers. unbind clears the
 * same seven fields so the fragment stops holding views once its view is gone.
 */
package com.zenvonia.fragments.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class FeedbackDialogFragment$$ViewBinder<T extends FeedbackDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks the id, and the quoted text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.nsv_fb_main, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.nsv_fb_main, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.tv_fb_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_fb_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.iv_fb_edit, "field 'mEdit'");
    target.mEdit = finder.castView(view, R.id.iv_fb_edit, "field 'mEdit'");
    view = finder.findRequiredView(source, R.id.et_fb_message, "field 'mMessage' and method 'onMessageTextChanged'");
    target.mMessage = finder.castView(view, R.id.et_fb_message, "field 'mMessage'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onMessageTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.bu_fb_skip, "field 'mSkip' and method 'onSkipClicked'");
    target.mSkip = finder.castView(view, R.id.bu_fb_skip, "field 'mSkip'");
    // DebouncingOnClickListener ignores clicks that follow too closely after one it already
    // handled, so a quick double tap on skip or send fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.bu_fb_send, "field 'mSend' and method 'onSendClicked'");
    target.mSend = finder.castView(view, R.id.bu_fb_send, "field 'mSend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.pb_fb_feedback, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.pb_fb_feedback, "field 'mProgress'");
  }

  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.mTitle = null;
    target.mEdit = null;
    target.mMessage = null;
    target.mSkip = null;
    target.mSend = null;
    target.mProgress = null;
  }
}
