/*
 * Binds ToolbarReusePollHelper's app bar and its previous and next buttons by id, casting each to
 * the field's type, and reads the toolbar elevation dimension from the source's resources. unbind
 * clears only the three views and leaves the elevation value set.
 */
package com.zenvonia.helper;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ToolbarReusePollHelper$$ViewBinder<T extends ToolbarReusePollHelper>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each id must be present in the reuse-poll layout, or the lookup fails with the quoted
        // text naming the field.
        view = finder.findRequiredView(source, R.id.abl_rp_appbar, "field 'mAppBar'");
        target.mAppBar = finder.castView(view, R.id.abl_rp_appbar, "field 'mAppBar'");
        view = finder.findRequiredView(source, R.id.tlip_rp_previous, "field 'mPrevious'");
        target.mPrevious = finder.castView(view, R.id.tlip_rp_previous, "field 'mPrevious'");
        view = finder.findRequiredView(source, R.id.tlip_rp_next, "field 'mNext'");
        target.mNext = finder.castView(view, R.id.tlip_rp_next, "field 'mNext'");
        Resources res = finder.getContext(source).getResources();
        target.mToolbarElevation = res.getDimension(R.dimen.toolbar_elevation);
    }

    @Override
    public void unbind(T target) {
        target.mAppBar = null;
        target.mPrevious = null;
        target.mNext = null;
    }
}
