/*
 * Connects the dialog layout to an AskExtraDialogFragment: bind looks up the message text and the
 * four input fields and stores them in the fragment, then wires the positive and negative buttons
 * to the fragment's click handlers. unbind clears only the stored view fields, and the button
 * listeners stay attached to their views.
 */
package com.zenvonia.fragments.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class AskExtraDialogFragment$$ViewBinder<T extends AskExtraDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so each
    // of these views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_ae_text, "field 'mText'");
    target.mText = finder.castView(view, R.id.tv_ae_text, "field 'mText'");
    view = finder.findRequiredView(source, R.id.et_ae_name, "field 'mFullNameEditText'");
    target.mFullNameEditText = finder.castView(view, R.id.et_ae_name, "field 'mFullNameEditText'");
    view = finder.findRequiredView(source, R.id.et_ae_address, "field 'mAddressEditText'");
    target.mAddressEditText = finder.castView(view, R.id.et_ae_address, "field 'mAddressEditText'");
    view = finder.findRequiredView(source, R.id.et_ae_email, "field 'mEmailEditText'");
    target.mEmailEditText = finder.castView(view, R.id.et_ae_email, "field 'mEmailEditText'");
    view = finder.findRequiredView(source, R.id.et_ae_phone, "field 'mPhoneEditText'");
    target.mPhoneEditText = finder.castView(view, R.id.et_ae_phone, "field 'mPhoneEditText'");
    view = finder.findRequiredView(source, R.id.bu_ae_positive, "method 'onPositiveClicked'");
    // DebouncingOnClickListener collapses rapid repeated taps, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onPositiveClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.bu_ae_negative, "method 'onNegativeClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onNegativeClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mText = null;
    target.mFullNameEditText = null;
    target.mAddressEditText = null;
    target.mEmailEditText = null;
    target.mPhoneEditText = null;
  }
}
