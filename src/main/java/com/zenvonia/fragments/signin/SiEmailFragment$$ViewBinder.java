/*
 * Connects the sign-in fragment's layout to its fields and handlers. bind finds six views by id in
 * source and stores each in the matching field of target. It then attaches listeners that pass
 * clicks, text changes, editor actions and focus changes on to target's methods. unbind only nulls
 * the six fields, so the listeners stay on the views.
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

public class SiEmailFragment$$ViewBinder<T extends SiEmailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found in source, and the description string names
    // the field and handlers in the error it raises.
    view = finder.findRequiredView(source, R.id.bu_si_login, "field 'mLogin' and method 'onLoginClick'");
    target.mLogin = finder.castView(view, R.id.bu_si_login, "field 'mLogin'");
    // DebouncingOnClickListener drops a click that follows another debounced click before the main
    // thread has moved on, so a quick double tap calls onLoginClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bu_si_forgot_pw, "field 'mForgot' and method 'onForgotPasswordClicked'");
    target.mForgot = finder.castView(view, R.id.bu_si_forgot_pw, "field 'mForgot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onForgotPasswordClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.et_si_email, "field 'mEmail' and method 'onEmailTextChange'");
    target.mEmail = finder.castView(view, R.id.et_si_email, "field 'mEmail'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // onTextChanged fires on every edit, including setText calls made by the fragment, so the
        // login button state is recomputed whenever the email changes. The other two callbacks are
        // left empty.
        target.onEmailTextChange();
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(Editable s) {
      }
    });
    // The password field gets three listeners on one view: editor action, focus change and text
    // change.
    view = finder.findRequiredView(source, R.id.et_si_password, "field 'mPassword', method 'onPasswordEditorAction', method 'onPasswordFocusChanged', and method 'onPasswordTextChange'");
    target.mPassword = finder.castView(view, R.id.et_si_password, "field 'mPassword'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The fragment's boolean is returned so the TextView knows whether the action was
        // consumed.
        return target.onPasswordEditorAction(actionId, event);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        target.onPasswordFocusChanged(hasFocus);
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPasswordTextChange();
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.iv_si_visibility, "field 'mVisibilityIcon' and method 'onPasswordVisibilityClick'");
    target.mVisibilityIcon = finder.castView(view, R.id.iv_si_visibility, "field 'mVisibilityIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPasswordVisibilityClick();
      }
    });
    view = finder.findRequiredView(source, R.id.pb_si_email, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.pb_si_email, "field 'mProgressBar'");
  }

  /**
   * Only the fields are cleared; the listeners attached in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.mLogin = null;
    target.mForgot = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mVisibilityIcon = null;
    target.mProgressBar = null;
  }
}
