/*
 * Connects the forgot-password fragment's views and handlers to a target fragment. It looks up
 * each required view by id in the source, casts it into the matching target field, and attaches
 * listeners that forward clicks, editor actions and text changes to the target's methods. unbind
 * then drops the target's references to the same four views.
 */
package com.zenvonia.fragments.signin;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

// Generated code from Butter Knife. Do not modify!
public class SiForgotPwFragment$$ViewBinder<T extends SiForgotPwFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fb_fpw_reset, "field 'mReset' and method 'onResetClicked'");
    target.mReset = finder.castView(view, R.id.fb_fpw_reset, "field 'mReset'");
    // The reset button's click is routed through a debouncing listener, so rapid repeated taps do
    // not each start a reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onResetClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fet_fpw_email, "field 'mEmail', method 'onEmailEditorAction', and method 'onEmailTextChanged'");
    target.mEmail = finder.castView(view, R.id.fet_fpw_email, "field 'mEmail'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(
        TextView p0,
        int p1,
        KeyEvent p2
      ) {
        // Only the action id and key event are passed on, and the view's argument is dropped; the
        // returned boolean tells the view whether the action was consumed.
        return target.onEmailEditorAction(p1, p2);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void afterTextChanged(Editable p0) {
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // This fires on every edit, so the target revalidates the email on each keystroke.
        target.onEmailTextChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pb_fpw_progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.pb_fpw_progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.iv_fpw_emoji, "field 'mEmoji'");
    target.mEmoji = finder.castView(view, R.id.iv_fpw_emoji, "field 'mEmoji'");
  }

  /**
   * Only the fields are cleared here; the listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mReset = null;
    target.mEmail = null;
    target.mProgressBar = null;
    target.mEmoji = null;
  }
}
