/*
 * Binds the required overlay view with id vi_si_disabled to mBlockView, and clears that field to
 * null in unbind.
 */
package com.zenvonia.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class SignInActivity$$ViewBinder<T extends SignInActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.mBlockView = finder
				.findRequiredView(source, R.id.vi_si_disabled, "field 'mBlockView'");
	}

	@Override
	public void unbind(T target) {
		target.mBlockView = null;
	}
}
