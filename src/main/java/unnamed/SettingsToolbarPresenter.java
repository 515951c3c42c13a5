/*
 * Controls the collapsing app bar of the settings screen as the shown section changes. The
 * constructor finds the toolbar, progress bar, collapsing layout and header inside the app bar,
 * colours the title white and sets the settings title. setMode takes one of two paths. It can
 * expand the bar with its header and a scroll listener that toggles the activity's progress
 * circle. Otherwise it collapses the bar with a raised elevation. One offset listener at a time is
 * kept in offsetListener.
 */
package unnamed;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;

import com.zenvonia.activities.SettingsActivity;
import com.zenvonia.android.R;

public class SettingsToolbarPresenter {
    private SettingsActivity activity;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private View headerView;
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    /**
     * The activity must already have its support action bar set, because setTitle writes through
     * getSupportActionBar.
     */
    public SettingsToolbarPresenter(SettingsActivity activity, AppBarLayout appBar) {
        this.activity = activity;
        this.appBar = appBar;

        toolbar = (Toolbar) this.appBar.findViewById(R.id.tb_st_toolbar);
        progressBar = (ProgressBar) this.appBar.findViewById(R.id.pb_st_progress);
        collapsingToolbar = (CollapsingToolbarLayout) this.appBar.findViewById(R.id.ctl_edit_profile);
        headerView = this.appBar.findViewById(R.id.rl_pr_header);

        toolbar.setTitleTextColor(ContextCompat.getColor(this.activity, R.color.textColorWhite));
        setTitle(MenuNavigator.MenuItem2.SETTINGS.getTitle(activity));
        setExpanded(false);
    }

    public void setTitle(String title) {
        activity.getSupportActionBar().setTitle(title);
    }

    /**
     * dp is converted to pixels using the screen density, so 4 dp at density 2 gives 8 px. The
     * collapsing layout gets the elevation when it exists; otherwise the app bar gets it.
     */
    public void setToolbarElevation(final float dp) {
        if (collapsingToolbar != null) {
            ViewCompat.setElevation(collapsingToolbar, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()));
        } else {
            ViewCompat.setElevation(appBar, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics()));
        }
    }

    public void setMode(MenuNavigator.MenuItem2 mode, String title) {
        switch (mode) {
            case EDIT_PROFILE:
                // Removing the previous listener first keeps repeated EDIT_PROFILE calls from
                // stacking listeners.
                if (offsetListener != null) {
                    appBar.removeOnOffsetChangedListener(offsetListener);
                }

                headerView.setVisibility(View.VISIBLE);
                appBar.setExpanded(true, true);
                setToolbarElevation(0f);
                appBar.addOnOffsetChangedListener(offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                        // The offset i is 0 when the bar is fully expanded and grows more negative
                        // as it collapses. The threshold is half the collapsible range. Example: a
                        // 400 px bar with a 100 px toolbar gives -150, so at i = -200 the circle
                        // hides and at i = -100 it shows.
                        if (i < -(appBarLayout.getMeasuredHeight() - toolbar.getMeasuredHeight()) / 2f) {
                            activity.hideProgressCircle();
                        } else {
                            activity.showProgressCircle();
                        }
                    }
                });
                break;
            default:
                appBar.removeOnOffsetChangedListener(offsetListener);
                appBar.setExpanded(false, true);
                setToolbarElevation(4f);
                break;
        }

        setTitle(title);
    }

    public void setExpanded(boolean expanded) {
        appBar.setExpanded(false, expanded);
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
