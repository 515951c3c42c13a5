/*
 * Binds ToolbarMainHelper's annotated fields to views found in the given source and reads the
 * toolbar elevation dimension. unbind clears the four view references but leaves the elevation
 * value as it is.
 */
package com.zenvonia.helper;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ToolbarMainHelper$$ViewBinder<T extends com.zenvonia.helper.ToolbarMainHelper> implements ButterKnife.ViewBinder<T> {
	@Override
	@SuppressWarnings("unchecked")
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id is not found, and the text passed to it names the
		// field in that failure's message.
		view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
		target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
		view = (View) finder.findRequiredView(source, R.id.appbar, "field 'mAppBarLayout'");
		target.mAppBarLayout = finder.castView(view, R.id.appbar, "field 'mAppBarLayout'");
		view = (View) finder.findRequiredView(source, R.id.tv_tb_title, "field 'mTitle'");
		target.mTitle = finder.castView(view, R.id.tv_tb_title, "field 'mTitle'");
		view = (View) finder.findRequiredView(source, R.id.iv_tb_doodle_logo, "field 'mDoodleLogo'");
		// The logo field is a plain View, so no cast step is needed.
		target.mDoodleLogo = view;
		target.mToolbarElevation = finder.getContext(source).getResources().getDimension(R.dimen.toolbar_elevation);
	}

	@Override
	public void unbind(T target) {
		target.mToolbar = null;
		target.mAppBarLayout = null;
		target.mTitle = null;
		target.mDoodleLogo = null;
	}
}
