/*
 * Connects WizardSettingsFragment to its inflated layout. bind looks up each view by resource id,
 * stores it in the matching protected field and routes row clicks to the fragment's handler
 * methods; unbind clears those fields again. bind must run after the layout exists and before any
 * field is read, and unbind is its counterpart once the view hierarchy is torn down.
 */
package com.zenvonia.fragments.wizard;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

/**
 * The type parameter T lets one binder serve WizardSettingsFragment and its subclasses, because it
 * only reaches fields and methods declared there.
 */
public class WizardSettingsFragment$$ViewBinder<T extends com.zenvonia.fragments.wizard.WizardSettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup. Each pair of calls first finds the view and
    // then casts it to the field's declared type.
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted description names
    // the field in that error. A layout missing any of these ids therefore cannot be bound at all.
    view = finder.findRequiredView(source, R.id.sw_wz_ifneeedbe, "field 'mIfNeedBeButton'");
    target.mIfNeedBeButton = finder.castView(view, R.id.sw_wz_ifneeedbe, "field 'mIfNeedBeButton'");
    view = finder.findRequiredView(source, R.id.sw_wz_hidden, "field 'mHiddenPollButton'");
    target.mHiddenPollButton = finder.castView(view, R.id.sw_wz_hidden, "field 'mHiddenPollButton'");
    view = finder.findRequiredView(source, R.id.sw_wz_one_vote, "field 'mOneVoteButton'");
    target.mOneVoteButton = finder.castView(view, R.id.sw_wz_one_vote, "field 'mOneVoteButton'");
    view = finder.findRequiredView(source, R.id.sw_wz_limited_poll, "field 'mLimitedButton'");
    target.mLimitedButton = finder.castView(view, R.id.sw_wz_limited_poll, "field 'mLimitedButton'");
    view = finder.findRequiredView(source, R.id.sw_wz_ask_address, "field 'mAskAddressButton'");
    target.mAskAddressButton = finder.castView(view, R.id.sw_wz_ask_address, "field 'mAskAddressButton'");
    view = finder.findRequiredView(source, R.id.sw_wz_ask_email, "field 'mAskEmailButton'");
    target.mAskEmailButton = finder.castView(view, R.id.sw_wz_ask_email, "field 'mAskEmailButton'");
    view = finder.findRequiredView(source, R.id.sw_wz_ask_phone, "field 'mAskPhoneButton'");
    target.mAskPhoneButton = finder.castView(view, R.id.sw_wz_ask_phone, "field 'mAskPhoneButton'");
    view = finder.findRequiredView(source, R.id.tv_wz_limited_participants_text, "field 'mLimitedParticipantsText'");
    target.mLimitedParticipantsText = finder.castView(view, R.id.tv_wz_limited_participants_text, "field 'mLimitedParticipantsText'");
    // This options row is both stored in a field and made clickable. Tapping it reopens the
    // participant-limit picker rather than toggling a switch.
    view = finder.findRequiredView(source, R.id.rl_wz_limited_poll_options, "field 'mLimitedParticipantsView' and method 'onLimitedPollClicked'");
    target.mLimitedParticipantsView = finder.castView(view, R.id.rl_wz_limited_poll_options, "field 'mLimitedParticipantsView'");
    // DebouncingOnClickListener drops further clicks until the main thread's next posted task. A
    // quick double tap on a row therefore does not toggle its switch twice or open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLimitedPollClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wz_ifneedbe, "field 'mIfNeedBeWrapper' and method 'onIfNeedBeClicked'");
    target.mIfNeedBeWrapper = finder.castView(view, R.id.rl_wz_ifneedbe, "field 'mIfNeedBeWrapper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIfNeedBeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wz_one_vote, "field 'mOneVoteWrapper' and method 'onOneVoteClicked'");
    target.mOneVoteWrapper = finder.castView(view, R.id.rl_wz_one_vote, "field 'mOneVoteWrapper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOneVoteClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wz_limited_poll, "field 'mLimitedWrapper' and method 'onLimitedClick'");
    target.mLimitedWrapper = finder.castView(view, R.id.rl_wz_limited_poll, "field 'mLimitedWrapper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLimitedClick();
      }
    });
    // The card is only stored and has no click handler. The fragment shows or hides it depending
    // on the ask fields and the user's premium status.
    view = finder.findRequiredView(source, R.id.cv_wz_settings_binding_participation, "field 'mBindingParticipationView'");
    target.mBindingParticipationView = finder.castView(view, R.id.cv_wz_settings_binding_participation, "field 'mBindingParticipationView'");
    view = finder.findRequiredView(source, R.id.rl_wz_ask_address, "field 'mAskAddressWrapper' and method 'onAskAddressClicked'");
    target.mAskAddressWrapper = finder.castView(view, R.id.rl_wz_ask_address, "field 'mAskAddressWrapper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAskAddressClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wz_ask_email, "field 'mAskEmailWrapper' and method 'onAskEmailClicked'");
    target.mAskEmailWrapper = finder.castView(view, R.id.rl_wz_ask_email, "field 'mAskEmailWrapper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAskEmailClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wz_ask_phone, "field 'mAskPhoneWrapper' and method 'onAskPhoneClicked'");
    target.mAskPhoneWrapper = finder.castView(view, R.id.rl_wz_ask_phone, "field 'mAskPhoneWrapper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAskPhoneClicked();
      }
    });
    // The hidden-poll row has a click handler but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rl_wz_hidden, "method 'onHiddenPollClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHiddenPollClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Setting every stored view to null releases the references once the layout is gone. Click
    // listeners already set on the views stay in place.
    target.mIfNeedBeButton = null;
    target.mHiddenPollButton = null;
    target.mOneVoteButton = null;
    target.mLimitedButton = null;
    target.mAskAddressButton = null;
    target.mAskEmailButton = null;
    target.mAskPhoneButton = null;
    target.mLimitedParticipantsText = null;
    target.mLimitedParticipantsView = null;
    target.mIfNeedBeWrapper = null;
    target.mOneVoteWrapper = null;
    target.mLimitedWrapper = null;
    target.mBindingParticipationView = null;
    target.mAskAddressWrapper = null;
    target.mAskEmailWrapper = null;
    target.mAskPhoneWrapper = null;
  }
}
