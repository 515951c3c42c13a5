/*
 * Wires the five views of an option row into BaseOptionViewHolder by resource id. Every lookup is
 * required, so a layout missing any of these ids fails at bind time. Only the icon is cast to
 * ImageView; the other four are stored as plain View.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class BaseOptionViewHolder$$ViewBinder<T extends BaseOptionViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.rl_po_option, "field 'mLayout'");
		target.mLayout = view;
		view = finder.findRequiredView(source, R.id.rl_po_ca_wrapper, "field 'mCalendarWrapper'");
		target.mCalendarWrapper = view;
		view = finder.findRequiredView(source, R.id.iv_po_option_icon, "field 'mIconView'");
		target.mIconView = (ImageView) finder.castView(view, R.id.iv_po_option_icon, "field 'mIconView'");
		view = finder.findRequiredView(source, R.id.rl_po_option_icon, "field 'mIconFrame'");
		target.mIconFrame = view;
		view = finder.findRequiredView(source, R.id.sp_po_semi_white_overlay, "field 'mSemiWhiteOverlay'");
		target.mSemiWhiteOverlay = view;
	}

	/**
	 * Nulls every field set in bind, in the same order, so the holder keeps no view references
	 * once unbound.
	 */
	@Override public void unbind(T target) {
		target.mLayout = null;
		target.mCalendarWrapper = null;
		target.mIconView = null;
		target.mIconFrame = null;
		target.mSemiWhiteOverlay = null;
	}
}
