/*
 * Email error giving distinct texts for ALREADY_USED, INVALID, SYNTAX and DOMAIN. Any other
 * subtype, including INVALID_EMAIL, falls back to the base message, which may show the server
 * text.
 */
package com.zenvonia.model.errors;

import android.content.Context;

import com.zenvonia.android.R;

public class EmailError extends Error {

	public EmailError(SubType subType) {
		super(Type.EMAIL, subType);
	}

	@Override
	public String getMessage(Context context, boolean useServerMessage) {
		switch (mSubType) {
			case ALREADY_USED:
				return context.getString(R.string.error_email_already_used);
			case INVALID:
				return context.getString(R.string.error_email_invalid);
			case SYNTAX:
				return context.getString(R.string.please_enter_a_valid_email_address);
			case DOMAIN:
				return context.getString(R.string.error_email_initiator_domain);
			default:
				return super.getMessage(context, useServerMessage);
		}
	}
}
