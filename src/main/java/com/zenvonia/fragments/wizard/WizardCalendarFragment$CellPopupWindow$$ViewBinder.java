/*
 * Binds the cell popup's delete label and four dimensions that the popup uses for its size and
 * position. Clicks on the label go through a debouncing listener to onDeleteClicked, which takes
 * no arguments. The dimensions come from the source's resources. unbind clears only the label, so
 * the popup's measurement fields stay valid after unbinding.
 */
package com.zenvonia.fragments.wizard;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class WizardCalendarFragment$CellPopupWindow$$ViewBinder<T extends WizardCalendarFragment.CellPopupWindow>
        implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is looked up once and used twice: it is cast for the mDelete field, and the click
    // listener is attached to it.
    view = (View) finder.findRequiredView(source, R.id.tv_cc_delete, "field 'mDelete' and method 'onDeleteClicked'");
    target.mDelete = (TextView) finder.castView(view, R.id.tv_cc_delete, "field 'mDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onDeleteClicked();
      }
    });
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mPopUpHeightDense = res.getDimension(R.dimen.popup_height_dense);
    target.mAddTimeBarHeight = res.getDimension(R.dimen.add_time_bar_height);
    target.mKeylineHorizontal1 = res.getDimension(R.dimen.keyline_horizontal_1);
    target.mKeylineHorizontal3 = res.getDimension(R.dimen.keyline_horizontal_3);
  }

  /**
   * The four dimension floats are left as they are because they hold no reference to the view
   * tree.
   */
  @Override public void unbind(T target) {
    target.mDelete = null;
  }
}
