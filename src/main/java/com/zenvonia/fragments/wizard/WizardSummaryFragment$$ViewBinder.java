/*
 * Connects a WizardSummaryFragment to its inflated layout through ButterKnife. bind looks up each
 * view by id and stores it in the target's field. It attaches listeners that pass clicks and text
 * changes on to the fragment's handler methods, then copies colors, a drawable, integer limits and
 * strings from resources into fields. unbind nulls the view fields so the fragment drops its
 * references to that view tree. The fragment reads all of these fields, so bind must have run
 * before it touches them, and a missing required id fails right at bind.
 */
package com.zenvonia.fragments.wizard;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

/**
 * Generic over T so one binder serves WizardSummaryFragment and any subclass of it; every field it
 * writes is declared protected in the fragment.
 */
public class WizardSummaryFragment$$ViewBinder<T extends WizardSummaryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in, and the Finder decides how to search it; the
   * description strings only feed the error raised when an id is not found or a cast fails.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mScrollView = finder.castView(finder.findRequiredView(source, R.id.sv_wz_details_scrollview, "field 'mScrollView'"), R.id.sv_wz_details_scrollview, "field 'mScrollView'");
    View view;
    // A single lookup serves both the mPollTitle field and its text listener, so the view is
    // fetched once into the shared local.
    view = finder.findRequiredView(source, R.id.et_wz_poll_title, "field 'mPollTitle' and method 'onTitleChanged'");
    target.mPollTitle = finder.castView(view, R.id.et_wz_poll_title, "field 'mPollTitle'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Every text change, including setText calls made by the fragment itself, reaches
      // onTitleChanged; the before and after callbacks are empty, so only this one has an effect.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTitleChanged();
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }
      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wz_select_dates, "field 'mGroupSelectDates' and method 'onSelectDateClicked'");
    target.mGroupSelectDates = finder.castView(view, R.id.rl_wz_select_dates, "field 'mGroupSelectDates'");
    // DebouncingOnClickListener drops a click that arrives before the previous click's re-enable
    // has been posted back, so a quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSelectDateClicked(p0);
      }
    });
    target.mSelectDatesMessage = finder.castView(finder.findRequiredView(source, R.id.tv_wz_sd_message, "field 'mSelectDatesMessage'"), R.id.tv_wz_sd_message, "field 'mSelectDatesMessage'");
    // Kept as a plain View with no cast, since the fragment only toggles its visibility.
    target.mSelectDatesInfo = finder.findRequiredView(source, R.id.iv_wz_sd_info, "field 'mSelectDatesInfo'");
    view = finder.findRequiredView(source, R.id.ll_wz_add_options, "field 'mAddOptions' and method 'onAddOptionsClicked'");
    target.mAddOptions = finder.castView(view, R.id.ll_wz_add_options, "field 'mAddOptions'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddOptionsClicked(p0);
      }
    });
    target.mAddOptionsTitle = finder.castView(finder.findRequiredView(source, R.id.tv_wz_add_options, "field 'mAddOptionsTitle'"), R.id.tv_wz_add_options, "field 'mAddOptionsTitle'");
    target.mSelectedOptionsRecyclerView = finder.castView(finder.findRequiredView(source, R.id.rv_wz_options, "field 'mSelectedOptionsRecyclerView'"), R.id.rv_wz_options, "field 'mSelectedOptionsRecyclerView'");
    view = finder.findRequiredView(source, R.id.et_wz_description, "field 'mDescriptionText' and method 'onDescriptionChanged'");
    target.mDescriptionText = finder.castView(view, R.id.et_wz_description, "field 'mDescriptionText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onDescriptionChanged();
      }
      @Override public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }
      @Override public void afterTextChanged(Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.ll_wz_settings, "field 'mSettingsView' and method 'onPollSettingsClicked'");
    // Stored without castView because the field's declared type is already View.
    target.mSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPollSettingsClicked(p0);
      }
    });
    target.mSettings = finder.castView(finder.findRequiredView(source, R.id.tv_wz_settings, "field 'mSettings'"), R.id.tv_wz_settings, "field 'mSettings'");
    target.mSettingsTitle = finder.castView(finder.findRequiredView(source, R.id.tv_wz_settings_title, "field 'mSettingsTitle'"), R.id.tv_wz_settings_title, "field 'mSettingsTitle'");
    target.mLocationIcon = finder.castView(finder.findRequiredView(source, R.id.iv_wz_details_location_icon, "field 'mLocationIcon'"), R.id.iv_wz_details_location_icon, "field 'mLocationIcon'");
    target.mLocationName = finder.castView(finder.findRequiredView(source, R.id.tv_wz_details_location_name, "field 'mLocationName'"), R.id.tv_wz_details_location_name, "field 'mLocationName'");
    target.mLocationAddress = finder.castView(finder.findRequiredView(source, R.id.tv_wz_details_location_address, "field 'mLocationAddress'"), R.id.tv_wz_details_location_address, "field 'mLocationAddress'");
    target.mDeleteWrapper = finder.findRequiredView(source, R.id.fl_wz_delete_wrapper, "field 'mDeleteWrapper'");
    view = finder.findRequiredView(source, R.id.bu_wz_delete, "field 'mDeleteButton' and method 'onDiscardDeleteClicked'");
    target.mDeleteButton = finder.castView(view, R.id.bu_wz_delete, "field 'mDeleteButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // This handler takes no View, so the clicked view is not passed on.
        target.onDiscardDeleteClicked();
      }
    });
    // This row has a click handler but no field, so it is looked up only to attach the listener.
    view = finder.findRequiredView(source, R.id.ll_wz_location, "method 'onAddLocationClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddLocationClicked(p0);
      }
    });
    // Resource values are read once here, from the context that owns source; they are not read
    // again until bind runs again.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mColorInk100 = res.getColor(R.color.ink100);
    target.mColorInk200 = res.getColor(R.color.ink200);
    target.mColorInk400 = res.getColor(R.color.ink400);
    target.mIconLocationBlack = res.getDrawable(R.drawable.ic_location_black_24);
    // These limits set up the fragment's TextLengthWatcher instances and the title truncation
    // applied when the session is updated.
    target.mTitleMinChars = res.getInteger(R.integer.wz_poll_title_min_chars);
    target.mTitleMaxChars = res.getInteger(R.integer.wz_poll_title_max_chars);
    target.mDescriptionMaxChars = res.getInteger(R.integer.wz_poll_description_max_chars);
    target.mSummaryDate = res.getString(R.string.summary_date);
    target.mSummaryTextMore = res.getString(R.string.summary_text_more_options);
    target.mLengthError = res.getString(R.string.input_length_constraint_error);
  }

  /**
   * Only view references are cleared; the colors, drawable, limits and strings read in bind stay
   * on the target.
   */
  @Override public void unbind(T target) {
    target.mScrollView = null;
    target.mPollTitle = null;
    target.mGroupSelectDates = null;
    target.mSelectDatesMessage = null;
    target.mSelectDatesInfo = null;
    target.mAddOptions = null;
    target.mAddOptionsTitle = null;
    target.mSelectedOptionsRecyclerView = null;
    target.mDescriptionText = null;
    target.mSettingsView = null;
    target.mSettings = null;
    target.mSettingsTitle = null;
    target.mLocationIcon = null;
    target.mLocationName = null;
    target.mLocationAddress = null;
    target.mDeleteWrapper = null;
    target.mDeleteButton = null;
  }
}
