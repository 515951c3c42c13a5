/*
 * Looks up the four required views of a SettingsActivity by id and assigns them to its fields in
 * bind, then sets the same fields back to null in unbind. Each description string passed to
 * findRequiredView names the field for the error raised when that view is absent, and castView
 * converts the found view to the field's declared type.
 */
package com.zenvonia.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.fabProgressCircle = finder.castView((View) finder
				.findRequiredView(source, R.id.pc_pr_fabProgressCircle, "field 'fabProgressCircle'"),
				R.id.pc_pr_fabProgressCircle, "field 'fabProgressCircle'");
		target.fab = finder
				.castView((View) finder.findRequiredView(source, R.id.fb_pr_edit_image, "field 'fab'"),
						R.id.fb_pr_edit_image, "field 'fab'");
		target.appBar = finder
				.castView((View) finder.findRequiredView(source, R.id.abl_st_appbar, "field 'appBar'"),
						R.id.abl_st_appbar, "field 'appBar'");
		target.toolbar = finder
				.castView((View) finder.findRequiredView(source, R.id.tb_st_toolbar, "field 'toolbar'"),
						R.id.tb_st_toolbar, "field 'toolbar'");
	}

	/**
	 * After this runs, the four view fields stay null until bind is called again.
	 */
	@Override
	public void unbind(T target) {
		target.fabProgressCircle = null;
		target.fab = null;
		target.appBar = null;
		target.toolbar = null;
	}
}
