/*
 * Password error mapping INVALID and INVALID_WITH_THIRDPARTY to the same incorrect-password text
 * and TOO_SHORT to its own; other subtypes use the base message.
 */
package com.zenvonia.model.errors;

import android.content.Context;

import com.zenvonia.android.R;

@SuppressWarnings("unused")
public class PasswordError extends Error {

	public PasswordError(SubType subType) {
		super(Type.PASSWORD, subType);

	}

	@Override
	public String getMessage(Context context, boolean useServerMessage) {
		switch (getSubType()) {
			case INVALID:
				return context.getString(R.string.password_not_correct);
			case TOO_SHORT:
				return context.getString(R.string.error_password_too_short);
			case INVALID_WITH_THIRDPARTY:
				return context.getString(R.string.password_not_correct);
			// MISSING has no text of its own and shares the default branch.
			case MISSING:
			default:
				return super.getMessage(context, useServerMessage);
		}
	}

}
