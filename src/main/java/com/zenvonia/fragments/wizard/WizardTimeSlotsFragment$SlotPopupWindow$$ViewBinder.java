/*
 * Reads three dimension resources, in pixels as floats, from the source's context and stores them
 * on a slot popup before it measures or positions itself. unbind is empty because no views are
 * held.
 */
package com.zenvonia.fragments.wizard;

import android.content.res.Resources;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class WizardTimeSlotsFragment$SlotPopupWindow$$ViewBinder<T extends com.zenvonia.fragments.wizard.WizardTimeSlotsFragment.SlotPopupWindow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    Resources res = finder.getContext(source).getResources();
    target.mPopUpHeightDense = res.getDimension(R.dimen.popup_height_dense);
    target.mKeylineHorizontal1 = res.getDimension(R.dimen.keyline_horizontal_1);
    target.mKeylineHorizontal3 = res.getDimension(R.dimen.keyline_horizontal_3);
  }

  /**
   * Nothing to release, since only primitive dimension values were bound.
   */
  @Override public void unbind(T target) {
  }
}
