/*
 * Looks up the draft row's title, initials, avatar and last-activity views by id and stores each
 * in DashboardDraftViewHolder's matching field, cast to that field's type. Every id is required,
 * so a layout missing one fails at bind time with a message naming the field.
 */
package com.zenvonia.fragments.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class DashboardDraftAdapterDelegate$DashboardDraftViewHolder$$ViewBinder<T extends DashboardDraftAdapterDelegate.DashboardDraftViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dtv_pe_title_author, "field 'title'");
    target.title = finder.castView(view, R.id.dtv_pe_title_author, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_pe_initials, "field 'initials'");
    target.initials = finder.castView(view, R.id.tv_pe_initials, "field 'initials'");
    view = finder.findRequiredView(source, R.id.riv_pe_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.riv_pe_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_pe_time_last_activity, "field 'lastActivity'");
    target.lastActivity = finder.castView(view, R.id.tv_pe_time_last_activity, "field 'lastActivity'");
  }

  /**
   * Nulls all four fields so the holder keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.initials = null;
    target.avatar = null;
    target.lastActivity = null;
  }
}
