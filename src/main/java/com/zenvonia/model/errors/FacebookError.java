/*
 * Facebook login error that, for MISSING_EMAIL, replaces the message, title and help link; other
 * subtypes keep the base behaviour.
 */
package com.zenvonia.model.errors;

import android.content.Context;

import com.zenvonia.android.R;

public class FacebookError extends Error {

	public FacebookError(SubType subType) {
		super(Type.FACEBOOK_ERROR, subType);
	}

	@Override
	public String getMessage(Context context, boolean useServerMessage) {
		switch (mSubType) {
			case MISSING_EMAIL:
				return context.getString(R.string.error_facebook_missing_email);
			default:
				return super.getMessage(context, useServerMessage);
		}
	}

	@Override
	public String getTitle(Context context) {
		switch (mSubType) {
			case MISSING_EMAIL:
				return context.getString(R.string.login_failed);
			default:
				return super.getTitle(context);
		}
	}

	@Override
	public String getLearnMoreUrl(Context context) {
		switch (mSubType) {
			case MISSING_EMAIL:
				return context.getString(R.string.url_error_facebook_missing_email);
			default:
				return super.getLearnMoreUrl(context);
		}
	}
}
