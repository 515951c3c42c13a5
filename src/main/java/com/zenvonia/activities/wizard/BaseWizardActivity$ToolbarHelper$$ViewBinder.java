/*
 * Binds a ToolbarHelper to its layout. Each required view is found by id, cast and stored in the
 * helper's field. The previous button, both next controls and the editable title get listeners
 * that call the helper's handlers. bind also reads the toolbar elevation; unbind clears only the
 * view fields.
 */
package com.zenvonia.activities.wizard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvonia.android.R;

public class BaseWizardActivity$ToolbarHelper$$ViewBinder<T extends BaseWizardActivity.ToolbarHelper> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description text when the layout has no view with this
    // id, so every toolbar id must exist in the source.
    view = finder.findRequiredView(source, R.id.abl_wz_appbar, "field 'mAppBar'");
    target.mAppBar = finder.castView(view, R.id.abl_wz_appbar, "field 'mAppBar'");
    view = finder.findRequiredView(source, R.id.tb_wz_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.tb_wz_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.ttib_wz_tb_previous, "field 'mPrevious' and method 'onPreviousClicked'");
    target.mPrevious = finder.castView(view, R.id.ttib_wz_tb_previous, "field 'mPrevious'");
    // The debouncing listener ignores a click that comes right after one it just handled, so a
    // fast double tap posts a single toolbar event.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onPreviousClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_wz_tb_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_wz_tb_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.et_wz_tb_title, "field 'mEditableTitle' and method 'onTitleEdited'");
    target.mEditableTitle = finder.castView(view, R.id.et_wz_tb_title, "field 'mEditableTitle'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text,int start,int before,int count) {
          // Runs on every change to the text, including text set in code, and passes the full
          // current text rather than the changed range.
          target.onTitleEdited(text);
        }

        // TextWatcher requires these callbacks; only onTextChanged is forwarded.
        @Override
        public void beforeTextChanged(CharSequence text,int start,int count,int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
      });
    view = finder.findRequiredView(source, R.id.ttib_wz_tb_next, "field 'mNext' and method 'onNextClicked'");
    target.mNext = finder.castView(view, R.id.ttib_wz_tb_next, "field 'mNext'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onNextClicked();
        }
      });
    // The text-styled next control has its own handler, but it posts the same next-button event as
    // the icon button.
    view = finder.findRequiredView(source, R.id.tv_wz_tb_next, "field 'mNextText' and method 'onNextTextClicked'");
    target.mNextText = finder.castView(view, R.id.tv_wz_tb_next, "field 'mNextText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onNextTextClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.pb_wz_tb_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.pb_wz_tb_progress, "field 'mProgress'");
    Context context = finder.getContext(source);
    // The elevation is a plain resource value, not a view, so unbind leaves it set.
    target.mElevation = context.getResources().getDimension(R.dimen.toolbar_elevation);
  }

  /**
   * Only the fields are cleared; the listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mAppBar = null;
    target.mToolbar = null;
    target.mPrevious = null;
    target.mTitle = null;
    target.mEditableTitle = null;
    target.mNext = null;
    target.mNextText = null;
    target.mProgress = null;
  }
}
