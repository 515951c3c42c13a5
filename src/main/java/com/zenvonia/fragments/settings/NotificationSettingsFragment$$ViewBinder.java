/*
 * Connects NotificationSettingsFragment's public view fields and handler methods to an inflated
 * layout. bind looks up each id in source through the finder and stores the view on target,
 * casting it where the field is typed. It also attaches listeners: row taps call the target's
 * toggle methods, and the vibration, sound and pop-up switches pass their new checked state on.
 * unbind only clears the seventeen fields, so it belongs after bind and leaves the listeners on
 * the views.
 */
package com.zenvonia.fragments.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

/**
 * T is bounded to the fragment so the listeners can write its public fields and call its
 * package-private handler methods directly.
 */
public class NotificationSettingsFragment$$ViewBinder<T extends NotificationSettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names the field and method bound here, and findRequiredView puts it in the
    // error it raises when the id is missing from source. A layout without this id therefore fails
    // during bind.
    view = finder.findRequiredView(source, R.id.rl_se_email, "field 'mEmailWrapper' and method 'onEmailClick'");
    target.mEmailWrapper = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one tap on the row toggles its switch
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onEmailClick();
      }
    });
    // The email switch gets no listener here, because the fragment installs its own email and push
    // listeners after restoring saved state.
    view = finder.findRequiredView(source, R.id.sw_se_email, "field 'mEmailSwitch'");
    target.mEmailSwitch = finder.castView(view, R.id.sw_se_email, "field 'mEmailSwitch'");
    view = finder.findRequiredView(source, R.id.rl_se_push, "field 'mPushWrapper' and method 'onPushClick'");
    target.mPushWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPushClick();
      }
    });
    view = finder.findRequiredView(source, R.id.sw_se_push, "field 'mPushSwitch'");
    target.mPushSwitch = finder.castView(view, R.id.sw_se_push, "field 'mPushSwitch'");
    // The push options container is only stored, with no listener.
    view = finder.findRequiredView(source, R.id.ll_se_push_wrapper, "field 'mPushOptionsWrapper'");
    target.mPushOptionsWrapper = view;
    view = finder.findRequiredView(source, R.id.rl_se_push_vibration, "field 'mVibrationWrapper' and method 'onVibrationClick'");
    target.mVibrationWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onVibrationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_se_vibration_title, "field 'mVibrationTitle'");
    target.mVibrationTitle = finder.castView(view, R.id.tv_se_vibration_title, "field 'mVibrationTitle'");
    // castView fills the typed field, and the same view object is cast again to attach the
    // listener. Each vibration change then reaches onVibrationChecked with the new state, which
    // the fragment ignores until its first restore has finished.
    view = finder.findRequiredView(source, R.id.sw_se_push_vibration, "field 'mVibrationSwitch' and method 'onVibrationChecked'");
    target.mVibrationSwitch = finder.castView(view, R.id.sw_se_push_vibration, "field 'mVibrationSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onVibrationChecked(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_se_push_sound, "field 'mSoundWrapper' and method 'onSoundClick'");
    target.mSoundWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSoundClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_se_sound_title, "field 'mSoundTitle'");
    target.mSoundTitle = finder.castView(view, R.id.tv_se_sound_title, "field 'mSoundTitle'");
    // Bound the same way as vibration, so sound changes reach onSoundChecked.
    view = finder.findRequiredView(source, R.id.sw_se_sound, "field 'mSoundSwitch' and method 'onSoundChecked'");
    target.mSoundSwitch = finder.castView(view, R.id.sw_se_sound, "field 'mSoundSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onSoundChecked(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_se_push_pop_up, "field 'mPopUpWrapper' and method 'onPopUpClick'");
    target.mPopUpWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onPopUpClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_se_pop_title, "field 'mPopTitle'");
    target.mPopTitle = finder.castView(view, R.id.tv_se_pop_title, "field 'mPopTitle'");
    // Pop-up changes reach onPopUpChecked, which only persists them.
    view = finder.findRequiredView(source, R.id.sw_se_push_pop_up, "field 'mPopUpSwitch' and method 'onPopUpChecked'");
    target.mPopUpSwitch = finder.castView(view, R.id.sw_se_push_pop_up, "field 'mPopUpSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onPopUpChecked(isChecked);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_se_push_light, "field 'mLightWrapper' and method 'onLightClick'");
    target.mLightWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLightClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_se_push_light_title, "field 'mLightTitle'");
    target.mLightTitle = finder.castView(view, R.id.tv_se_push_light_title, "field 'mLightTitle'");
    // This is the label that the fragment's setLightColor rewrites after loading or a dialog pick.
    view = finder.findRequiredView(source, R.id.tv_se_push_light_text, "field 'mLightText'");
    target.mLightText = finder.castView(view, R.id.tv_se_push_light_text, "field 'mLightText'");
  }

  /**
   * Nulling the fields lets the destroyed view tree be collected. Any handler that runs afterwards
   * and touches these fields would hit null.
   */
  @Override public void unbind(T target) {
    target.mEmailWrapper = null;
    target.mEmailSwitch = null;
    target.mPushWrapper = null;
    target.mPushSwitch = null;
    target.mPushOptionsWrapper = null;
    target.mVibrationWrapper = null;
    target.mVibrationTitle = null;
    target.mVibrationSwitch = null;
    target.mSoundWrapper = null;
    target.mSoundTitle = null;
    target.mSoundSwitch = null;
    target.mPopUpWrapper = null;
    target.mPopTitle = null;
    target.mPopUpSwitch = null;
    target.mLightWrapper = null;
    target.mLightTitle = null;
    target.mLightText = null;
  }
}
