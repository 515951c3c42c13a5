package com.zenvonia.helper;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.zenvonia.activities.MainActivity;
import com.zenvonia.activities.MainNavigationDrawerActivity;
import com.zenvonia.android.R;

/**
 * Manages the toolbar of the home page. Injection done via butterknife.
 */
public class ToolbarMainHelper {

    /**
     * Kept to resolve the dashboard title string in setTitle.
     */
    private final MainActivity activity;

    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;

    @Bind(R.id.appbar)
    protected AppBarLayout mAppBarLayout;

    @Bind(R.id.tv_tb_title)
    protected TextView mTitle;

    @Bind(R.id.iv_tb_doodle_logo)
    protected View mDoodleLogo;

    @BindDimen(R.dimen.toolbar_elevation)
    protected float mToolbarElevation;

    /**
     * This only performs the field injection, it does not set any initial values for the views.
     *
     * @param activity the activity where this views need to be injected
     */
    public ToolbarMainHelper(MainActivity activity) {
        this.activity = activity;
        ButterKnife.bind(this, activity);
    }

    /**
     * Returns the stored text even while the title view is hidden for the dashboard.
     */
    public String getTitle() {
        return mTitle.getText().toString();
    }

    /**
     * title must not be null. Matching the dashboard title, ignoring case, shows the logo instead
     * of the text.
     */
    public void setTitle(String title) {
        if (title.equalsIgnoreCase(activity.getString(MainNavigationDrawerActivity.DrawerItem.DASHBOARD.getTitleRes()))) {
            // The text is still set while hidden, so getTitle keeps returning the current title.
            mTitle.setText(title);
            mTitle.setVisibility(View.GONE);
            mDoodleLogo.setVisibility(View.VISIBLE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
            mDoodleLogo.setVisibility(View.GONE);
        }
    }
}
