/*
 * Binds AskActivationEmailFragment's views. bind looks up the required email field and the
 * positive button in the source, and wires the button's click to onPositiveClicked. unbind clears
 * only the email field reference and leaves the click listener on the button.
 */
package com.zenvonia.fragments.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class AskActivationEmailFragment$$ViewBinder<T extends AskActivationEmailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_ae_email, "field 'mEmailEditText'");
    target.mEmailEditText = finder.castView(view, R.id.et_ae_email, "field 'mEmailEditText'");
    view = finder.findRequiredView(source, R.id.bu_ae_positive, "method 'onPositiveClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPositiveClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEmailEditText = null;
  }
}
