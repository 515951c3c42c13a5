/*
 * Binds WizardTextOptionsFragment. bind looks up the required RecyclerView by id and reads the
 * leave-behind width dimension from the source's resources. unbind clears only the view reference.
 */
package com.zenvonia.fragments.wizard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class WizardTextOptionsFragment$$ViewBinder<T extends WizardTextOptionsFragment> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rv_wz_text_options, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.rv_wz_text_options, "field 'mRecyclerView'");
        // getDimension returns the size in pixels as a float. unbind leaves this value set because
        // it holds no view.
        target.mItemLeaveBehindWidth = finder.getContext(source).getResources().getDimension(R.dimen.item_leave_behind_width);
    }

    @Override public void unbind(T target) {
        target.mRecyclerView = null;
    }
}
