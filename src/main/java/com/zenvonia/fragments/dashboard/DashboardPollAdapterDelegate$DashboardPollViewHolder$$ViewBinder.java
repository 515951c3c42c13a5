/*
 * Finds each view of the dashboard poll row by id and assigns it to the matching
 * DashboardPollViewHolder field, casting to the field's declared type. Every lookup goes through
 * findRequiredView, so a layout missing any of these ids fails during bind with a message naming
 * the field. Unbind reverses the work by nulling the same fields, so the holder keeps no views
 * once it is released.
 */
package com.zenvonia.fragments.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class DashboardPollAdapterDelegate$DashboardPollViewHolder$$ViewBinder<T extends DashboardPollAdapterDelegate.DashboardPollViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.riv_pe_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.riv_pe_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.tv_pe_initials, "field 'mInitials'");
    target.mInitials = finder.castView(view, R.id.tv_pe_initials, "field 'mInitials'");
    view = finder.findRequiredView(source, R.id.dtv_pe_title_author, "field 'mTitleAuthor'");
    target.mTitleAuthor = finder.castView(view, R.id.dtv_pe_title_author, "field 'mTitleAuthor'");
    view = finder.findRequiredView(source, R.id.v_pe_unread, "field 'mUnread'");
    // mUnread takes the found View directly without castView, so any view type at that id is
    // accepted.
    target.mUnread = view;
    view = finder.findRequiredView(source, R.id.tv_pe_time_last_activity, "field 'mTimeOfLastActivity'");
    target.mTimeOfLastActivity = finder.castView(view, R.id.tv_pe_time_last_activity, "field 'mTimeOfLastActivity'");
    view = finder.findRequiredView(source, R.id.cp_pe_closed_poll, "field 'mClosedPollView'");
    target.mClosedPollView = finder.castView(view, R.id.cp_pe_closed_poll, "field 'mClosedPollView'");
    // The participants and comments groups each bind three separate ids: a container, an icon and
    // a text view.
    view = finder.findRequiredView(source, R.id.ll_pe_participants, "field 'mParticipantsContainer'");
    target.mParticipantsContainer = finder.castView(view, R.id.ll_pe_participants, "field 'mParticipantsContainer'");
    view = finder.findRequiredView(source, R.id.iv_pe_participants, "field 'mParticipantsIcon'");
    target.mParticipantsIcon = finder.castView(view, R.id.iv_pe_participants, "field 'mParticipantsIcon'");
    view = finder.findRequiredView(source, R.id.tv_pe_participants, "field 'mParticipants'");
    target.mParticipants = finder.castView(view, R.id.tv_pe_participants, "field 'mParticipants'");
    view = finder.findRequiredView(source, R.id.ll_pe_comments, "field 'mCommentsContainer'");
    target.mCommentsContainer = finder.castView(view, R.id.ll_pe_comments, "field 'mCommentsContainer'");
    view = finder.findRequiredView(source, R.id.iv_pe_comments, "field 'mCommentsIcon'");
    target.mCommentsIcon = finder.castView(view, R.id.iv_pe_comments, "field 'mCommentsIcon'");
    view = finder.findRequiredView(source, R.id.tv_pe_comments, "field 'mComments'");
    target.mComments = finder.castView(view, R.id.tv_pe_comments, "field 'mComments'");
  }

  /**
   * Clears all twelve fields, one for each lookup in bind; a field added to bind needs a matching
   * line here to be released as well.
   */
  @Override public void unbind(T target) {
    target.mAvatar = null;
    target.mInitials = null;
    target.mTitleAuthor = null;
    target.mUnread = null;
    target.mTimeOfLastActivity = null;
    target.mClosedPollView = null;
    target.mParticipantsContainer = null;
    target.mParticipantsIcon = null;
    target.mParticipants = null;
    target.mCommentsContainer = null;
    target.mCommentsIcon = null;
    target.mComments = null;
  }
}
