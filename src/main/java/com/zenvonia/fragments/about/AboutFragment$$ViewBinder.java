/*
 * Connects an AboutFragment to its inflated layout by looking up each required view in the source.
 * It assigns the version text view to the fragment's field and gives seven rows click listeners
 * that forward to the matching fragment handler. findRequiredView throws when a view id is absent,
 * and its message uses the description string, so every id here must exist in the layout the
 * fragment inflates. unbind only clears the field; the listeners stay on the views.
 */
package com.zenvonia.fragments.about;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class AboutFragment$$ViewBinder<T extends AboutFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener captures target, not view, so
    // reassigning it does not affect earlier listeners.
    View view;
    view = finder.findRequiredView(source, R.id.tv_ab_version, "field 'mVersionView'");
    target.mVersionView = finder.castView(view, R.id.tv_ab_version, "field 'mVersionView'");
    view = finder.findRequiredView(source, R.id.tr_ab_follow_on_twitter, "method 'onFollowOnTwitterClicked'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFollowOnTwitterClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tr_ab_beta, "method 'onBecomeBetaTesterClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBecomeBetaTesterClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tr_ab_licenses, "method 'onLicensesClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLicensesClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tr_ab_privacy, "method 'onPrivacyPolicyClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPrivacyPolicyClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tr_ab_terms, "method 'onTermsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onTermsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tr_ab_visit_doodle, "method 'onVisitDoodleClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onVisitDoodleClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_ab_doodle_address, "method 'onDoodleAddressClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onDoodleAddressClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mVersionView = null;
  }
}
