/*
 * Invitee error that, for INVALID_EMAIL, lists the rejected addresses in a pluralised sentence.
 * The addresses come either from the stored invalid values or from a list the caller passes.
 */
package com.zenvonia.model.errors;

import android.content.Context;

import com.zenvonia.android.R;

import java.util.List;

import unnamed.StringUtils;

public class InviteeError extends Error {

	public InviteeError(SubType subType) {
		super(Type.INVITEE, subType);
	}

	@Override
	public String getMessage(Context context, boolean useServerMessage) {
		switch (mSubType) {
			case INVALID_EMAIL:
				// Null or empty stored values fall back to the generic message, since there is
				// nothing to list.
				if (getInvalidValues() == null || getInvalidValues().size() == 0) {
					return super.getMessage(context, useServerMessage);
				}
				return formatInvalidEmailString(context, getInvalidValues());
			default:
				return super.getMessage(context, useServerMessage);
		}
	}

	/**
	 * Unlike the two-argument version, this does no null or empty check; a null list fails at
	 * emails.size().
	 */
	public String getMessage(Context context, boolean useServerMessage, List<String> invalidEmails) {
		switch (mSubType) {
			case INVALID_EMAIL:
				return formatInvalidEmailString(context, invalidEmails);
			default:
				return super.getMessage(context, useServerMessage);
		}
	}

	private String formatInvalidEmailString(Context context, List<String> emails) {
		// The plural form is picked by the list size, and the addresses are joined with commas and
		// the localized "and".
		return String.format(context.getResources().getQuantityString(R.plurals.error_invalid_emails, emails.size()),
				StringUtils.joinWithConjunction(",", context.getString(R.string.and), true, emails));
	}
}
