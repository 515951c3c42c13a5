/*
 * Connects a SiRegisterFragment's views to its fields and handlers. bind looks up each required
 * view by id in the source and casts it into the matching field. It then attaches listeners that
 * pass clicks, text edits, editor actions and focus changes on to the fragment's methods. unbind
 * clears the six view fields after teardown. The description strings name the field and methods
 * that the finder reports when an id cannot be found.
 */
package com.zenvonia.fragments.signin;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class SiRegisterFragment$$ViewBinder<T extends SiRegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view reference is cast into the field and then given the listener, so both refer to
    // one view.
    view = finder.findRequiredView(source, R.id.bu_si_signUp, "field 'mSignUp' and method 'onSignUpClick'");
    target.mSignUp = finder.<Button>castView(view, R.id.bu_si_signUp, "field 'mSignUp'");
    // ButterKnife's debouncing listener drops rapid repeat clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSignUpClick();
      }
    });
    view = finder.findRequiredView(source, R.id.et_si_name, "field 'mName' and method 'onNameTextChange'");
    target.mName = finder.<EditText>castView(view, R.id.et_si_name, "field 'mName'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only onTextChanged passes the event on, and with no arguments, so the handler rereads the
      // fields itself.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onNameTextChange();
      }

      // Left empty because the fragment only reacts once the text has changed.
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.et_si_email, "field 'mEmail' and method 'onEmailTextChange'");
    target.mEmail = finder.<EditText>castView(view, R.id.et_si_email, "field 'mEmail'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onEmailTextChange();
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
      }
    });
    // The password field gets three listeners, for the editor action, focus changes and text
    // changes.
    view = finder.findRequiredView(source, R.id.et_si_password, "field 'mPassword', method 'onPasswordEditorAction', method 'onPasswordFocusChange', and method 'onPasswordTextChange'");
    target.mPassword = finder.<EditText>castView(view, R.id.et_si_password, "field 'mPassword'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id and key event are passed on. The returned boolean tells the TextView
        // whether the action was consumed.
        return target.onPasswordEditorAction(p1, p2);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        // p1 is the new focus state, which the fragment uses to show or hide the visibility
        // toggle.
        target.onPasswordFocusChange(p1);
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
    target.mVisibilityIcon = finder.<ImageView>castView(view, R.id.iv_si_visibility, "field 'mVisibilityIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onPasswordVisibilityClick();
      }
    });
    // The progress bar is bound only as a field and has no handler.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.<ProgressBar>castView(view, R.id.progressBar, "field 'mProgressBar'");
  }

  /**
   * Only the fields are nulled. The listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mSignUp = null;
    target.mName = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mVisibilityIcon = null;
    target.mProgressBar = null;
  }
}
