/*
 * Login error whose message is always the sign-in failure text, whatever the subtype or
 * server-message flag.
 */
package com.zenvonia.model.errors;

import android.content.Context;

import com.zenvonia.android.R;

@SuppressWarnings("unused")
public class LoginError extends Error {

	public LoginError(SubType mSubType) {
		super(Type.LOGIN, mSubType);

	}

	@Override
	public String getMessage(Context context, boolean useServerMessage) {
		switch (mSubType) {
			default:
				return context.getString(R.string.alert_failed_to_sign_in);

		}
	}
}
