/*
 * Binds the single required TextView of a text-option tile into PollCloseTextViewHolder and clears
 * it on unbind.
 */
package com.zenvonia.adapters.options.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvonia.android.R;

public class ClosePollPapaViewHolder$PollCloseTextViewHolder$$ViewBinder<T extends ClosePollPapaViewHolder.PollCloseTextViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.tv_pe_cl_text, "field 'text'");
		target.text = (TextView) finder.castView(view, R.id.tv_pe_cl_text, "field 'text'");
	}

	@Override public void unbind(T target) {
		target.text = null;
	}
}
