/*
 * Connects an ObPagerFragment to its layout. bind looks up the pager, the current-page dot, the
 * indicator wrapper, the right arrow and the four indicator dots by id, and casts each to its
 * field's declared type. It also routes the arrow's clicks to onRightArrowClick. unbind clears
 * those fields. Any missing id makes findRequiredView fail with the quoted field name.
 */
package com.zenvonia.fragments.onboarding;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class ObPagerFragment$$ViewBinder<T extends com.zenvonia.fragments.onboarding.ObPagerFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_ob_pager, "field 'mViewPager'");
    // castView checks that the found view fits the field's type and fails with the field name in
    // its message if it does not.
    target.mViewPager = finder.castView(view, R.id.vp_ob_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.iv_ob_indicator_current, "field 'mCurrentIndicator'");
    target.mCurrentIndicator = finder.castView(view, R.id.iv_ob_indicator_current, "field 'mCurrentIndicator'");
    view = finder.findRequiredView(source, R.id.ll_ob_indicator_wrapper, "field 'mIndicatorWrapper'");
    target.mIndicatorWrapper = view;
    view = finder.findRequiredView(source, R.id.iv_ob_right_arrow, "field 'mRightArrow' and method 'onRightArrowClick'");
    target.mRightArrow = finder.castView(view, R.id.iv_ob_right_arrow, "field 'mRightArrow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightArrowClick();
      }
    });
    // arrayOf keeps the argument order, so mIndicators[0] to [3] hold indicators 1 to 4, the
    // indexes getPageOffset reads.
    target.mIndicators = ButterKnife.Finder.arrayOf(
        finder.<ImageView>findRequiredView(source, R.id.iv_ob_indicator_1, "field 'mIndicators'"),
        finder.<ImageView>findRequiredView(source, R.id.iv_ob_indicator_2, "field 'mIndicators'"),
        finder.<ImageView>findRequiredView(source, R.id.iv_ob_indicator_3, "field 'mIndicators'"),
        finder.<ImageView>findRequiredView(source, R.id.iv_ob_indicator_4, "field 'mIndicators'")
    );
  }

  @Override
  public void unbind(T target) {
    // Only the references are cleared; the arrow's click listener stays on the view.
    target.mViewPager = null;
    target.mCurrentIndicator = null;
    target.mIndicatorWrapper = null;
    target.mRightArrow = null;
    target.mIndicators = null;
  }
}
