/*
 * Wires an ObPage4Fragment to its inflated layout. bind looks up each required view by id, stores
 * it in the fragment's field and attaches listeners that forward to the fragment's handlers.
 * unbind clears the same fields. findRequiredView fails on a missing id, and its message names the
 * quoted field and method. bind must run on a view tree holding the page-4 layout before the
 * fragment touches these fields.
 */
package com.zenvonia.fragments.onboarding;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class ObPage4Fragment$$ViewBinder<T extends com.zenvonia.fragments.onboarding.ObPage4Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bu_ob_p4_getStarted, "field 'mGetStarted' and method 'onGetStartedClick'");
    target.mGetStarted = view;
    // ButterKnife's debouncing listener collapses rapid repeated taps into one call, so a double
    // tap reaches onGetStartedClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetStartedClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_ob_p4_img11, "field 'mImg11' and method 'on11Touch'");
    target.mImg11 = view;
    // All four image tiles share on11Touch, which gets the touched view so it can animate that
    // tile alone. Its return value is handed back unchanged, so the fragment decides whether the
    // touch stream is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.on11Touch(v, event);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_ob_p4_img12, "field 'mImg12' and method 'on11Touch'");
    target.mImg12 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.on11Touch(v, event);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_ob_p4_img21, "field 'mImg21' and method 'on11Touch'");
    target.mImg21 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.on11Touch(v, event);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_ob_p4_img22, "field 'mImg22' and method 'on11Touch'");
    target.mImg22 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.on11Touch(v, event);
      }
    });
    // The caption views get no listeners and are bound only so the fragment can fade them in.
    target.mText11 = finder.findRequiredView(source, R.id.tv_ob_p4_text11, "field 'mText11'");
    target.mText12 = finder.findRequiredView(source, R.id.tv_ob_p4_text12, "field 'mText12'");
    target.mText21 = finder.findRequiredView(source, R.id.tv_ob_p4_text21, "field 'mText21'");
    target.mText22 = finder.findRequiredView(source, R.id.tv_ob_p4_text22, "field 'mText22'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped; the listeners set in bind stay attached to the views
    // themselves.
    target.mGetStarted = null;
    target.mImg11 = null;
    target.mImg12 = null;
    target.mImg21 = null;
    target.mImg22 = null;
    target.mText11 = null;
    target.mText12 = null;
    target.mText21 = null;
    target.mText22 = null;
  }
}
