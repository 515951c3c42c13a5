/*
 * Binds the simple sheet's title and list views and loads two margin dimensions into it. unbind
 * clears only the two view fields and leaves the dimension values in place.
 */
package com.zenvonia.fragments.dialog.bottomsheet;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class SimpleBottomSheet$$ViewBinder<T extends com.zenvonia.fragments.dialog.bottomsheet.SimpleBottomSheet> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_bs_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_bs_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.rv_bs_items, "field 'mRecycler'");
    target.mRecycler = finder.castView(view, R.id.rv_bs_items, "field 'mRecycler'");
    // getDimension returns a float in pixels, already scaled for screen density. The adapter later
    // casts these values to int, which drops any fraction.
    Resources res = finder.getContext(source).getResources();
    target.mFirstItemMarginTop = res.getDimension(R.dimen.bottom_sheet_first_item_margin_top);
    target.mLastItemMarginBottom = res.getDimension(R.dimen.bottom_sheet_last_item_margin_bottom);
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mRecycler = null;
  }
}
