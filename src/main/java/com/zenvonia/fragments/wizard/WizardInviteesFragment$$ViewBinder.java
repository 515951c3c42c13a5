/*
 * Binds the views, click handler and dimension that WizardInviteesFragment declares, looking each
 * view up by id in the given source and casting it wherever the field has a narrower type than
 * View. bind must run before the fragment touches its view fields, and unbind clears those fields
 * again.
 */
package com.zenvonia.fragments.wizard;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;
import com.zenvonia.android.chips.ChipsView;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class WizardInviteesFragment$$ViewBinder<T extends WizardInviteesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, quoting the field description, when an id is absent from the
    // inflated layout, so every id used here must exist in fragment_wz_invitees.
    view = finder.findRequiredView(source, R.id.rl_wz_invitees, "field 'mRoot'");
    target.mRoot = view;
    view = finder.findRequiredView(source, R.id.ll_wz_invitee_header, "field 'mHeader'");
    target.mHeader = view;
    view = finder.findRequiredView(source, R.id.rv_wz_invitees, "field 'mInviteesList'");
    target.mInviteesList = finder.<RecyclerView>castView(view, R.id.rv_wz_invitees, "field 'mInviteesList'");
    view = finder.findRequiredView(source, R.id.fs_wz_invitees, "field 'mInviteesScroller'");
    target.mInviteesScroller = finder.<VerticalRecyclerViewFastScroller>castView(view, R.id.fs_wz_invitees, "field 'mInviteesScroller'");
    view = finder.findRequiredView(source, R.id.si_wz_invitees, "field 'mInviteesSectionIndicator'");
    target.mInviteesSectionIndicator = finder.<SectionTitleIndicator>castView(view, R.id.si_wz_invitees, "field 'mInviteesSectionIndicator'");
    view = finder.findRequiredView(source, R.id.cv_wz_invitee_input, "field 'mChipsView'");
    target.mChipsView = finder.<ChipsView>castView(view, R.id.cv_wz_invitee_input, "field 'mChipsView'");
    view = finder.findRequiredView(source, R.id.tv_wz_empty_contacts, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.rl_wz_permission_container, "field 'mNoPermissionContainer'");
    target.mNoPermissionContainer = finder.<ViewGroup>castView(view, R.id.rl_wz_permission_container, "field 'mNoPermissionContainer'");
    // The connect button is looked up only to attach the listener and is not stored in any field.
    view = finder.findRequiredView(source, R.id.bu_wz_pm_contacts_connect, "method 'onConnectContactsClicked'");
    // The debouncing listener drops rapid repeat clicks and forwards the rest to
    // onConnectContactsClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onConnectContactsClicked();
      }
    });
    // The chips height limit is read from the source's resources rather than from a view, so
    // unbind leaves it in place.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mChipsMaxHeight = res.getDimension(R.dimen.chips_max_height);
  }

  @Override
  public void unbind(final T target) {
    // Only view fields are nulled here; the button keeps its listener and mChipsMaxHeight keeps
    // its value.
    target.mRoot = null;
    target.mHeader = null;
    target.mInviteesList = null;
    target.mInviteesScroller = null;
    target.mInviteesSectionIndicator = null;
    target.mChipsView = null;
    target.mEmptyView = null;
    target.mNoPermissionContainer = null;
  }
}
