/*
 * Options error that maps MISSING to the missing-date text and defers every other subtype to the
 * base message.
 */
package com.zenvonia.model.errors;

import android.content.Context;

import com.zenvonia.android.R;

public class OptionsError extends Error {

	public OptionsError(SubType subType) {
		super(Type.OPTIONS, subType);
	}

	@Override
	public String getMessage(Context context, boolean useServerMessage) {
		switch (mSubType) {
			case MISSING:
				return context.getString(R.string.error_options_missing_date);
			default:
				return super.getMessage(context, useServerMessage);
		}
	}

}
