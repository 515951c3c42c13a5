/*
 * Fills the fifteen view fields of an ObPage2Fragment from an inflated layout and nulls them on
 * unbind: three day views, three name views and nine table icons. Every lookup is required, so the
 * layout must contain each id. ButterKnife.bind drives bind, and the matching unbind releases the
 * view tree.
 */
package com.zenvonia.fragments.onboarding;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ObPage2Fragment$$ViewBinder<T extends ObPage2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string only feeds the exception that findRequiredView raises when an id is
    // absent. It names the field, which helps trace a mismatch between layout and fragment.
    view = finder.findRequiredView(source, R.id.ll_ob_p2_d1, "field 'mDay1'");
    target.mDay1 = view;
    view = finder.findRequiredView(source, R.id.ll_ob_p2_d2, "field 'mDay2'");
    target.mDay2 = view;
    view = finder.findRequiredView(source, R.id.ll_ob_p2_d3, "field 'mDay3'");
    target.mDay3 = view;
    view = finder.findRequiredView(source, R.id.ll_ob_p2_n1, "field 'mName1'");
    target.mName1 = view;
    view = finder.findRequiredView(source, R.id.ll_ob_p2_n2, "field 'mName2'");
    target.mName2 = view;
    view = finder.findRequiredView(source, R.id.ll_ob_p2_n3, "field 'mName3'");
    target.mName3 = view;
    // Icon ids table_1_1 through table_3_3 map one-to-one onto mTableIcon_11 through
    // mTableIcon_33. Keep this pairing intact when editing, because a swapped id binds the wrong
    // icon without any error.
    view = finder.findRequiredView(source, R.id.iv_ob_p2_table_1_1, "field 'mTableIcon_11'");
    target.mTableIcon_11 = view;
    view = finder.findRequiredView(source, R.id.iv_ob_p2_table_1_2, "field 'mTableIcon_12'");
    target.mTableIcon_12 = view;
    view = finder.findRequiredView(source, R.id.iv_ob_p2_table_1_3, "field 'mTableIcon_13'");
    target.mTableIcon_13 = view;
    view = finder.findRequiredView(source, R.id.iv_ob_p2_table_2_1, "field 'mTableIcon_21'");
    target.mTableIcon_21 = view;
    view = finder.findRequiredView(source, R.id.iv_ob_p2_table_2_2, "field 'mTableIcon_22'");
    target.mTableIcon_22 = view;
    view = finder.findRequiredView(source, R.id.iv_ob_p2_table_2_3, "field 'mTableIcon_23'");
    target.mTableIcon_23 = view;
    view = finder.findRequiredView(source, R.id.iv_ob_p2_table_3_1, "field 'mTableIcon_31'");
    target.mTableIcon_31 = view;
    view = finder.findRequiredView(source, R.id.iv_ob_p2_table_3_2, "field 'mTableIcon_32'");
    target.mTableIcon_32 = view;
    view = finder.findRequiredView(source, R.id.iv_ob_p2_table_3_3, "field 'mTableIcon_33'");
    target.mTableIcon_33 = view;
  }

  /**
   * Must null exactly the fields that bind set, all fifteen, or the fragment keeps references to a
   * view tree that has been torn down.
   */
  @Override public void unbind(T target) {
    target.mDay1 = null;
    target.mDay2 = null;
    target.mDay3 = null;
    target.mName1 = null;
    target.mName2 = null;
    target.mName3 = null;
    target.mTableIcon_11 = null;
    target.mTableIcon_12 = null;
    target.mTableIcon_13 = null;
    target.mTableIcon_21 = null;
    target.mTableIcon_22 = null;
    target.mTableIcon_23 = null;
    target.mTableIcon_31 = null;
    target.mTableIcon_32 = null;
    target.mTableIcon_33 = null;
  }
}
