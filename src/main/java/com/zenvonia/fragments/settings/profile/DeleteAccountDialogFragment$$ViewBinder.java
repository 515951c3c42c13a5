/*
 * Connects DeleteAccountDialogFragment's view fields and handlers to the views in its inflated
 * layout. bind looks up each required view by id and casts it into the target's field. For four of
 * the six views it also attaches a listener that forwards to a method on the fragment. unbind
 * nulls the same six fields, so the fields are valid only between bind and unbind.
 */
package com.zenvonia.fragments.settings.profile;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class DeleteAccountDialogFragment$$ViewBinder<T extends DeleteAccountDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the message names the
    // field and method given in this text, so a layout lacking any of these ids fails at bind
    // time.
    view = finder.findRequiredView(source, R.id.et_pr_da_password, "field 'mPasswordText' and method 'onEditorAction'");
    target.mPasswordText = finder.castView(view, R.id.et_pr_da_password, "field 'mPasswordText'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The view and action id are dropped; only the KeyEvent reaches the fragment, which
        // decides from it alone whether to submit.
        return target.onEditorAction(p2);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_pr_da_password_visibility, "field 'mPasswordVisibilityIcon'");
    target.mPasswordVisibilityIcon = finder.castView(view, R.id.iv_pr_da_password_visibility, "field 'mPasswordVisibilityIcon'");
    view = finder.findRequiredView(source, R.id.pb_pr_da_progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.pb_pr_da_progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.bu_pr_da_confirm, "field 'mConfirmButton' and method 'confirmClicked'");
    target.mConfirmButton = finder.castView(view, R.id.bu_pr_da_confirm, "field 'mConfirmButton'");
    // The debouncing listener suppresses a repeat click that arrives in quick succession, so one
    // double tap reaches confirmClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.confirmClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.bu_pr_da_cancel, "field 'mCancelButton' and method 'cancelClicked'");
    target.mCancelButton = finder.castView(view, R.id.bu_pr_da_cancel, "field 'mCancelButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancelClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.bu_pr_da_forgot_password, "field 'mForgotPasswordButton' and method 'forgotPasswordClicked'");
    target.mForgotPasswordButton = finder.castView(view, R.id.bu_pr_da_forgot_password, "field 'mForgotPasswordButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.forgotPasswordClicked();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the view hierarchy go; fragment code that touches these fields after
    // this sees null.
    target.mPasswordText = null;
    target.mPasswordVisibilityIcon = null;
    target.mProgressBar = null;
    target.mConfirmButton = null;
    target.mCancelButton = null;
    target.mForgotPasswordButton = null;
  }
}
