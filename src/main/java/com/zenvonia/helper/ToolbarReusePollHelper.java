/*
 * Controls the toolbar of the poll reuse screen. setMode swaps the previous and next button icons
 * to match the current step. Scroll callbacks from either a RecyclerView or a NestedScrollView
 * raise the app bar's elevation whenever the content is scrolled away from its top. Views and the
 * elevation dimension come from ButterKnife binding in the constructor, which must finish before
 * either is used.
 */
package com.zenvonia.helper;

import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.zenvonia.activities.ReusePollActivity;
import com.zenvonia.android.R;
import com.zenvonia.views.ToolTipImageButton;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;

public class ToolbarReusePollHelper extends RecyclerView.OnScrollListener
        implements NestedScrollView.OnScrollChangeListener {

    @Bind(R.id.abl_rp_appbar)
    protected AppBarLayout mAppBar;
    @Bind(R.id.tlip_rp_previous)
    protected ToolTipImageButton mPrevious;
    @Bind(R.id.tlip_rp_next)
    protected ToolTipImageButton mNext;
    @BindDimen(R.dimen.toolbar_elevation)
    protected float mToolbarElevation;
    private ReusePollActivity activity;
    private ReusePollActivity.Step mode;

    public ToolbarReusePollHelper(ReusePollActivity activity) {
        ButterKnife.bind(this, activity);

        this.activity = activity;
    }

    /**
     * mode must not be null, because switching on a null enum throws.
     */
    public void setMode(ReusePollActivity.Step mode) {
        this.mode = mode;
        updateButtons(mode);
    }

    private void updateButtons(ReusePollActivity.Step mode) {
        // CHOOSER shows a close icon and hides next; EDITOR shows back and forward; EDITOR_DIRECT
        // pairs close with forward. Any other step leaves both buttons as they were.
        switch (mode) {
            case CHOOSER:
                Drawable closeDrawable =
                        ContextCompat.getDrawable(activity, R.drawable.ic_close_white_24dp);
                mPrevious.setImageDrawable(closeDrawable);
                mNext.setVisibility(View.GONE);
                break;
            case EDITOR:
                Drawable previousDrawable =
                        ContextCompat.getDrawable(activity, R.drawable.ic_arrow_back_white_24dp);
                mPrevious.setImageDrawable(previousDrawable);
                Drawable nextDrawable =
                        ContextCompat.getDrawable(activity, R.drawable.ic_arrow_forward_white_24dp);
                mNext.setImageDrawable(nextDrawable);
                mNext.setVisibility(View.VISIBLE);
                break;
            case EDITOR_DIRECT:
                closeDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_close_white_24dp);
                mPrevious.setImageDrawable(closeDrawable);
                nextDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_arrow_forward_white_24dp);
                mNext.setImageDrawable(nextDrawable);
                mNext.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // canScrollVertically(-1) is true when content lies above the viewport, meaning the list
        // is not at its top. The bar then gets the toolbar elevation, otherwise 0, and repeated
        // calls just set the same value again.
        if (recyclerView.canScrollVertically(-1)) {
            ViewCompat.setElevation(mAppBar, mToolbarElevation);
        } else {
            ViewCompat.setElevation(mAppBar, 0);
        }
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Same rule as onScrolled, for a NestedScrollView; the scroll offsets are ignored and only
        // canScrollVertically decides.
        if (v.canScrollVertically(-1)) {
            ViewCompat.setElevation(mAppBar, mToolbarElevation);
        } else {
            ViewCompat.setElevation(mAppBar, 0);
        }
    }
}
