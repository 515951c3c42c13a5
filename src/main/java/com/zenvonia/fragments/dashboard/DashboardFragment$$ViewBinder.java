/*
 * Connects DashboardFragment's fields and click handlers to its inflated layout. bind looks each
 * view up by id, assigns it to the fragment's field (cast where the field type is narrower than
 * View), attaches debouncing click listeners that call the fragment's methods, and loads one
 * drawable; unbind later nulls the view fields. findRequiredView fails with the given description
 * when an id is missing, so every id here must exist in the layout. bind must run before the
 * fragment reads these fields.
 */
package com.zenvonia.fragments.dashboard;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class DashboardFragment$$ViewBinder<T extends DashboardFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description strings name the field and method, so a failed lookup reports which binding
    // broke.
    view = finder.findRequiredView(source, R.id.rl_db_polls, "field 'mLoginPolls'");
    // Assigned without a cast, so this field holds a plain View.
    target.mLoginPolls = view;
    view = finder.findRequiredView(source, R.id.rv_db_polls, "field 'mPollsList'");
    target.mPollsList = finder.castView(view, R.id.rv_db_polls, "field 'mPollsList'");
    view = finder.findRequiredView(source, R.id.srl_db_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.srl_db_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.pb_db_progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.pb_db_progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.nsv_db_no_polls, "field 'mNoPollsView'");
    target.mNoPollsView = view;
    view = finder.findRequiredView(source, R.id.ll_db_all_archived, "field 'mAllPollsArchivedView'");
    target.mAllPollsArchivedView = view;
    view = finder.findRequiredView(source, R.id.tv_db_all_archived, "field 'mAllArchivedMessage'");
    target.mAllArchivedMessage = finder.castView(view, R.id.tv_db_all_archived, "field 'mAllArchivedMessage'");
    view = finder.findRequiredView(source, R.id.rl_db_no_connection, "field 'mNoConnectionLayout'");
    target.mNoConnectionLayout = view;
    view = finder.findRequiredView(source, R.id.iv_db_refresh_icon, "field 'mRefreshIcon'");
    target.mRefreshIcon = finder.castView(view, R.id.iv_db_refresh_icon, "field 'mRefreshIcon'");
    // One lookup serves both the field and the click listener for the example-poll button.
    view = finder.findRequiredView(source, R.id.btn_db_example_poll, "field 'mViewExamplePoll' and method 'onViewExampleClicked'");
    target.mViewExamplePoll = finder.castView(view, R.id.btn_db_example_poll, "field 'mViewExamplePoll'");
    // DebouncingOnClickListener lets only one of several clicks in quick succession through, so a
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewExampleClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.pb_db_example_poll, "field 'mExamplePollProgress'");
    target.mExamplePollProgress = finder.castView(view, R.id.pb_db_example_poll, "field 'mExamplePollProgress'");
    // Bound only for its click; the fragment keeps no field for this view.
    view = finder.findRequiredView(source, R.id.rl_db_refresh_btn, "method 'onRefreshBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onRefreshBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_db_show_archived, "method 'onShowArchivedClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onShowArchivedClick();
      }
    });
    // Resources come from the source's context, so the drawable matches that context's
    // configuration.
    Resources res = finder.getContext(source).getResources();
    // A resource rather than a view, and unbind leaves it set.
    target.mTinyPlus = res.getDrawable(R.drawable.ic_a_dashboard_tinyplus_android);
  }

  @Override public void unbind(T target) {
    // Only fields are cleared; the click listeners attached in bind stay on their views.
    target.mLoginPolls = null;
    target.mPollsList = null;
    target.mSwipeRefreshLayout = null;
    target.mProgressBar = null;
    target.mNoPollsView = null;
    target.mAllPollsArchivedView = null;
    target.mAllArchivedMessage = null;
    target.mNoConnectionLayout = null;
    target.mRefreshIcon = null;
    target.mViewExamplePoll = null;
    target.mExamplePollProgress = null;
  }
}
