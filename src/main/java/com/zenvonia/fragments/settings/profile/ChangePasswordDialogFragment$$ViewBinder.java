/*
 * Connects the change-password dialog layout to its fragment. bind looks up eight required views
 * and stores each in a fragment field. Both password inputs get focus listeners that pass on the
 * new focus state, and the new-password input also gets an editor-action listener whose return
 * value comes from the fragment. The icons and buttons get debouncing click listeners. unbind
 * clears all eight fields and leaves the listeners attached.
 */
package com.zenvonia.fragments.settings.profile;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class ChangePasswordDialogFragment$$ViewBinder<T extends ChangePasswordDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both the field and the method, so an error for a missing id says
        // which binding failed.
        view = finder.findRequiredView(source, R.id.et_pr_cp_current_password, "field 'mCurrentPasswordText' and method 'onCurrentPasswordFocusChanged'");
        target.mCurrentPasswordText = finder.castView(view, R.id.et_pr_cp_current_password, "field 'mCurrentPasswordText'");
        // A plain focus listener, not debounced; p1 is the new focus state, true when the field
        // gains focus.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View p0, boolean p1) {
            target.onCurrentPasswordFocusChanged(p1);
          }
        });
        view = finder.findRequiredView(source, R.id.iv_pr_cp_current_password_visibility, "field 'mCurrentPasswordVisibilityIcon' and method 'onCurrentPasswordVisibilityIconClicked'");
        target.mCurrentPasswordVisibilityIcon = finder.castView(view, R.id.iv_pr_cp_current_password_visibility, "field 'mCurrentPasswordVisibilityIcon'");
        // Debounced so that a quick double tap toggles visibility once, not twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onCurrentPasswordVisibilityIconClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.et_pr_cp_new_password, "field 'mNewPasswordText', method 'onEditorAction', and method 'onNewPasswordFocusChanged'");
        target.mNewPasswordText = finder.castView(view, R.id.et_pr_cp_new_password, "field 'mNewPasswordText'");
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
            return target.onEditorAction(p2);
          }
        });
        // The same view gets a second listener for focus, and the two work independently.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View p0, boolean p1) {
            target.onNewPasswordFocusChanged(p1);
          }
        });
        view = finder.findRequiredView(source, R.id.iv_pr_cp_new_password_visibility, "field 'mNewPasswordVisibilityIcon' and method 'onNewPasswordVisibilityIconClicked'");
        target.mNewPasswordVisibilityIcon = finder.castView(view, R.id.iv_pr_cp_new_password_visibility, "field 'mNewPasswordVisibilityIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onNewPasswordVisibilityIconClicked();
            }
        });
        // The progress bar is only stored, with no listener; the fragment switches it while a
        // request runs.
        view = finder.findRequiredView(source, R.id.pb_pr_cp_change_password, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.pb_pr_cp_change_password, "field 'mProgressBar'");
        view = finder.findRequiredView(source, R.id.bu_pr_cp_confirm, "field 'mConfirmButton' and method 'confirmClicked'");
        target.mConfirmButton = finder.castView(view, R.id.bu_pr_cp_confirm, "field 'mConfirmButton'");
        // Debouncing keeps a fast double tap from sending two password-change requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.confirmClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.bu_pr_cp_cancel, "field 'mCancelButton' and method 'cancelClicked'");
        target.mCancelButton = finder.castView(view, R.id.bu_pr_cp_cancel, "field 'mCancelButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.cancelClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.bu_pr_cp_forgot_password, "field 'mForgotPasswordButton' and method 'forgotPasswordClicked'");
        target.mForgotPasswordButton = finder.castView(view, R.id.bu_pr_cp_forgot_password, "field 'mForgotPasswordButton'");
        // The forgot-password button is bound like the others even though the fragment hides it at
        // first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.forgotPasswordClicked();
            }
        });
    }

    /**
     * Every field set in bind is cleared here, so the fragment holds no views after its view is
     * destroyed.
     */
    @Override public void unbind(T target) {
        target.mCurrentPasswordText = null;
        target.mCurrentPasswordVisibilityIcon = null;
        target.mNewPasswordText = null;
        target.mNewPasswordVisibilityIcon = null;
        target.mProgressBar = null;
        target.mConfirmButton = null;
        target.mCancelButton = null;
        target.mForgotPasswordButton = null;
    }
}
