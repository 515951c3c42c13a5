/*
 * Connects a WizardDetailsFragment to its inflated layout through ButterKnife's Finder. bind looks
 * up each view by id, stores it in the matching fragment field, and attaches listeners that
 * forward editor, focus, text and click events to the fragment's handler methods. It then reads
 * colors, a drawable, integers and strings from the source's resources into fields. unbind must
 * follow bind and clears only the view fields; the listeners stay on the views and the resource
 * fields keep their values.
 */
package com.zenvonia.fragments.wizard;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

/**
 * Typed on T, so the same binder serves any subclass of the fragment; it writes the fragment's
 * protected fields directly because both classes share a package.
 */
public class WizardDetailsFragment$$ViewBinder<T extends WizardDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field and method names in its message when the id is
    // absent from source, so every id looked up here must exist in the layout.
    view = finder.findRequiredView(source, R.id.et_wz_poll_title, "field 'mPollTitle', method 'onTitleEditorAction', method 'onTitleFocusChanged', and method 'onTitleChanged'");
    // The title view gets an editor-action, a focus and a text listener here, and the fragment
    // later adds a length watcher of its own; a View holds only one focus listener, so replacing
    // this one would stop onTitleFocusChanged from running.
    target.mPollTitle = finder.castView(view, R.id.et_wz_poll_title, "field 'mPollTitle'");
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, android.view.KeyEvent p2) {
        // Only the KeyEvent is forwarded and the action id is dropped; Android passes a null event
        // for actions that do not come from the enter key, and the fragment's handler checks for
        // that.
        return target.onTitleEditorAction(p2);
      }
    });
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(android.view.View p0, boolean p1) {
        target.onTitleFocusChanged(p1);
      }
    });
    ((TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override
      public void afterTextChanged(android.text.Editable p0) {
      }
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Forwards the full current text on every change; the before and after callbacks stay
        // empty.
        target.onTitleChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wz_select_dates, "field 'mGroupSelectDates' and method 'onSelectDateClicked'");
    target.mGroupSelectDates = finder.castView(view, R.id.rl_wz_select_dates, "field 'mGroupSelectDates'");
    // DebouncingOnClickListener drops a repeat click that arrives before its pending re-enable
    // runs, so a double tap reaches onSelectDateClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onSelectDateClicked(p0);
      }
    });
    // Fields declared as plain View need no cast, so the found view is assigned directly.
    view = finder.findRequiredView(source, R.id.iv_wz_sd_icon, "field 'mSelectDatesIcon'");
    target.mSelectDatesIcon = view;
    view = finder.findRequiredView(source, R.id.tv_wz_sd_message, "field 'mSelectDatesMessage'");
    target.mSelectDatesMessage = finder.castView(view, R.id.tv_wz_sd_message, "field 'mSelectDatesMessage'");
    view = finder.findRequiredView(source, R.id.iv_wz_sd_info, "field 'mSelectDatesInfo'");
    target.mSelectDatesInfo = view;
    view = finder.findRequiredView(source, R.id.ll_wz_add_options, "field 'mAddOptions' and method 'onAddOptionsClicked'");
    target.mAddOptions = finder.castView(view, R.id.ll_wz_add_options, "field 'mAddOptions'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onAddOptionsClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_wz_add_options, "field 'mAddOptionsTitle'");
    target.mAddOptionsTitle = finder.castView(view, R.id.tv_wz_add_options, "field 'mAddOptionsTitle'");
    view = finder.findRequiredView(source, R.id.rv_wz_options, "field 'mSelectedOptionsRecyclerView'");
    target.mSelectedOptionsRecyclerView = finder.castView(view, R.id.rv_wz_options, "field 'mSelectedOptionsRecyclerView'");
    view = finder.findRequiredView(source, R.id.iv_wz_details_location_icon, "field 'mLocationIcon'");
    target.mLocationIcon = finder.castView(view, R.id.iv_wz_details_location_icon, "field 'mLocationIcon'");
    view = finder.findRequiredView(source, R.id.tv_wz_details_location_name, "field 'mLocationName'");
    target.mLocationName = finder.castView(view, R.id.tv_wz_details_location_name, "field 'mLocationName'");
    view = finder.findRequiredView(source, R.id.tv_wz_details_location_address, "field 'mLocationAddress'");
    target.mLocationAddress = finder.castView(view, R.id.tv_wz_details_location_address, "field 'mLocationAddress'");
    view = finder.findRequiredView(source, R.id.et_wz_description, "field 'mDescriptionText' and method 'onDescriptionChanged'");
    target.mDescriptionText = finder.castView(view, R.id.et_wz_description, "field 'mDescriptionText'");
    ((TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override
      public void afterTextChanged(android.text.Editable p0) {
      }
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onDescriptionChanged();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_wz_settings, "field 'mSettingsView' and method 'onPollSettingsClicked'");
    target.mSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onPollSettingsClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_wz_settings, "field 'mSettings'");
    target.mSettings = finder.castView(view, R.id.tv_wz_settings, "field 'mSettings'");
    view = finder.findRequiredView(source, R.id.tv_wz_settings_title, "field 'mSettingsTitle'");
    target.mSettingsTitle = finder.castView(view, R.id.tv_wz_settings_title, "field 'mSettingsTitle'");
    view = finder.findRequiredView(source, R.id.fl_wz_delete_wrapper, "field 'mDeleteWrapper'");
    target.mDeleteWrapper = view;
    view = finder.findRequiredView(source, R.id.bu_wz_delete, "field 'mDeleteButton' and method 'onDiscardDeleteClicked'");
    target.mDeleteButton = finder.castView(view, R.id.bu_wz_delete, "field 'mDeleteButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onDiscardDeleteClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fl_wz_oneliner_wrapper, "field 'mOneLinerListWrapper'");
    target.mOneLinerListWrapper = view;
    view = finder.findRequiredView(source, R.id.rv_wz_oneliner_recyclerView, "field 'mOneLinerRecyclerView'");
    target.mOneLinerRecyclerView = finder.castView(view, R.id.rv_wz_oneliner_recyclerView, "field 'mOneLinerRecyclerView'");
    // The location row has no field; it is looked up only to attach its click listener, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.ll_wz_location, "method 'onAddLocationClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onAddLocationClicked(p0);
      }
    });
    // Resource values are resolved through the source's context after all views are bound; the
    // title limits and description maximum read here feed the fragment's length watchers and title
    // truncation.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mColorInk100 = res.getColor(R.color.ink100);
    target.mColorInk200 = res.getColor(R.color.ink200);
    target.mColorInk400 = res.getColor(R.color.ink400);
    target.mIconLocationBlack = res.getDrawable(R.drawable.ic_location_black_24);
    target.mTitleMinChars = res.getInteger(R.integer.wz_poll_title_min_chars);
    target.mTitleMaxChars = res.getInteger(R.integer.wz_poll_title_max_chars);
    target.mDescriptionMaxChars = res.getInteger(R.integer.wz_poll_description_max_chars);
    target.mSummaryDate = res.getString(R.string.summary_date);
    target.mLengthError = res.getString(R.string.input_length_constraint_error);
  }

  /**
   * Nulls every view field set in bind, releasing the fragment's references to the view tree,
   * while the resource fields and the view listeners stay as they are.
   */
  @Override public void unbind(T target) {
    target.mPollTitle = null;
    target.mGroupSelectDates = null;
    target.mSelectDatesIcon = null;
    target.mSelectDatesMessage = null;
    target.mSelectDatesInfo = null;
    target.mAddOptions = null;
    target.mAddOptionsTitle = null;
    target.mSelectedOptionsRecyclerView = null;
    target.mLocationIcon = null;
    target.mLocationName = null;
    target.mLocationAddress = null;
    target.mDescriptionText = null;
    target.mSettingsView = null;
    target.mSettings = null;
    target.mSettingsTitle = null;
    target.mDeleteWrapper = null;
    target.mDeleteButton = null;
    target.mOneLinerListWrapper = null;
    target.mOneLinerRecyclerView = null;
  }
}
