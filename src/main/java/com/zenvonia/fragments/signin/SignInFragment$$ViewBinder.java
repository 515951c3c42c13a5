/*
 * Called through ButterKnife.bind in SignInFragment.onViewCreated: each of the four button ids is
 * looked up, cast to its Button field and given a debouncing listener that calls the matching
 * handler, and unbind clears the four fields. Every id must be in the inflated layout or
 * findRequiredView fails.
 */
package com.zenvonia.fragments.signin;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

/**
 * Binds the landing page's buttons by id and routes their clicks to its annotated methods.
 */
public class SignInFragment$$ViewBinder<T extends SignInFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bu_si_email_login, "field 'mEmailLogin' and method 'onEmailLoginClick'");
    target.mEmailLogin = finder.castView(view, R.id.bu_si_email_login, "field 'mEmailLogin'");
    // A burst of taps reaches onEmailLoginClick once; the three buttons below work the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onEmailLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bu_si_register, "field 'mRegister' and method 'onRegisterClick'");
    target.mRegister = finder.castView(view, R.id.bu_si_register, "field 'mRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onRegisterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bu_si_google, "field 'mGoogle' and method 'onGoogleClick'");
    target.mGoogle = finder.castView(view, R.id.bu_si_google, "field 'mGoogle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onGoogleClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bu_si_facebook, "field 'mFacebook' and method 'onFacebookClick'");
    target.mFacebook = finder.castView(view, R.id.bu_si_facebook, "field 'mFacebook'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFacebookClick();
      }
    });
  }

  /**
   * Clears only the fields; the click listeners stay on the buttons.
   */
  @Override public void unbind(T target) {
    target.mEmailLogin = null;
    target.mRegister = null;
    target.mGoogle = null;
    target.mFacebook = null;
  }
}
