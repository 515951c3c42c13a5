/*
 * Wires a BottomViewHolder to its layout. bind looks up each required view by ID inside the
 * source, casts it to the field's type and stores it. It attaches debounced click listeners that
 * forward to the holder's location, description and participants handlers, then resolves six color
 * resources into the holder's int fields. unbind clears the seventeen view fields so the holder no
 * longer references the views. bind must run before any holder method touches its views.
 */
package com.zenvonia.helper.poll;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class PollHeaderHelper$BottomViewHolder$$ViewBinder<T extends PollHeaderHelper.BottomViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string in each lookup appears only in the error raised when the ID is absent
   * or the view has the wrong type, so a missing view makes bind fail at once instead of leaving a
   * null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This one view is both the mLocationGroup field and the click source for onLocationClicked,
    // so a single lookup serves both.
    view = finder.findRequiredView(source, R.id.vg_po_location, "field 'mLocationGroup' and method 'onLocationClicked'");
    target.mLocationGroup = finder.castView(view, R.id.vg_po_location, "field 'mLocationGroup'");
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLocationClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_po_location, "field 'mLocationIcon'");
    target.mLocationIcon = finder.castView(view, R.id.iv_po_location, "field 'mLocationIcon'");
    view = finder.findRequiredView(source, R.id.ftv_po_location_title, "field 'mLocationTitle'");
    target.mLocationTitle = finder.castView(view, R.id.ftv_po_location_title, "field 'mLocationTitle'");
    view = finder.findRequiredView(source, R.id.ftv_po_location_subhead, "field 'mLocationSubhead'");
    target.mLocationSubhead = finder.castView(view, R.id.ftv_po_location_subhead, "field 'mLocationSubhead'");
    view = finder.findRequiredView(source, R.id.v_po_divider_location, "field 'mDividerLocation'");
    // Fields declared as plain View need no cast, so the found view is stored directly.
    target.mDividerLocation = view;
    view = finder.findRequiredView(source, R.id.vg_po_description, "field 'mDescriptionGroup' and method 'onDescriptionClicked'");
    target.mDescriptionGroup = finder.castView(view, R.id.vg_po_description, "field 'mDescriptionGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDescriptionClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dtv_po_description, "field 'mDescriptionText'");
    target.mDescriptionText = finder.castView(view, R.id.dtv_po_description, "field 'mDescriptionText'");
    view = finder.findRequiredView(source, R.id.iv_po_description, "field 'mDescriptionIcon'");
    target.mDescriptionIcon = finder.castView(view, R.id.iv_po_description, "field 'mDescriptionIcon'");
    view = finder.findRequiredView(source, R.id.v_po_divider_description, "field 'mDividerDescription'");
    target.mDividerDescription = view;
    view = finder.findRequiredView(source, R.id.iv_po_participants, "field 'mParticipantsIcon'");
    target.mParticipantsIcon = finder.castView(view, R.id.iv_po_participants, "field 'mParticipantsIcon'");
    view = finder.findRequiredView(source, R.id.ftv_po_participants, "field 'mParticipants'");
    target.mParticipants = finder.castView(view, R.id.ftv_po_participants, "field 'mParticipants'");
    view = finder.findRequiredView(source, R.id.iv_po_timezone, "field 'mTimeZoneIcon'");
    target.mTimeZoneIcon = finder.castView(view, R.id.iv_po_timezone, "field 'mTimeZoneIcon'");
    view = finder.findRequiredView(source, R.id.ftv_timezone_title, "field 'mTimeZoneTitle'");
    target.mTimeZoneTitle = finder.castView(view, R.id.ftv_timezone_title, "field 'mTimeZoneTitle'");
    view = finder.findRequiredView(source, R.id.fl_po_timezone, "field 'mTimeZone'");
    target.mTimeZone = view;
    view = finder.findRequiredView(source, R.id.v_po_divider_timezone, "field 'mTimeZoneDivider'");
    target.mTimeZoneDivider = view;
    view = finder.findRequiredView(source, R.id.tv_po_timezone, "field 'mTimezoneText'");
    target.mTimezoneText = finder.castView(view, R.id.tv_po_timezone, "field 'mTimezoneText'");
    view = finder.findRequiredView(source, R.id.v_po_last_divider, "field 'mLastDivider'");
    target.mLastDivider = view;
    // The participants row has no field; it is looked up only to attach its click listener, which
    // is why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.vg_po_participants, "method 'onParticipantsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onParticipantsClicked(p0);
      }
    });
    // Colors are resolved once, from the resources of the source's context, and copied into int
    // fields; the holder's applyTheme later reads these cached values.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.colorWhite = res.getColor(R.color.white);
    target.colorWhite30 = res.getColor(R.color.white30);
    target.colorWhite70 = res.getColor(R.color.white70);
    target.colorInk100 = res.getColor(R.color.ink100);
    target.colorInk200 = res.getColor(R.color.ink200);
    target.colorInk600 = res.getColor(R.color.ink600);
  }

  /**
   * Only view references are nulled; the primitive color fields keep their values, and the
   * listeners stay set on the views.
   */
  @Override public void unbind(T target) {
    target.mLocationGroup = null;
    target.mLocationIcon = null;
    target.mLocationTitle = null;
    target.mLocationSubhead = null;
    target.mDividerLocation = null;
    target.mDescriptionGroup = null;
    target.mDescriptionText = null;
    target.mDescriptionIcon = null;
    target.mDividerDescription = null;
    target.mParticipantsIcon = null;
    target.mParticipants = null;
    target.mTimeZoneIcon = null;
    target.mTimeZoneTitle = null;
    target.mTimeZone = null;
    target.mTimeZoneDivider = null;
    target.mTimezoneText = null;
    target.mLastDivider = null;
  }
}
