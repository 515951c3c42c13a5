/*
 * Column-constraint error: EXCEEDING_PARTICIPANTS_EXIST gets the limited-votes text, unlike
 * RowConstraintError's single-vote text for the same subtype; others use the base message.
 */
package com.zenvonia.model.errors;

import android.content.Context;

import com.zenvonia.android.R;

public class ColumnConstraintError extends Error {

	public ColumnConstraintError(SubType subType) {
		super(Type.COLUMN_CONSTRAINT, subType);
	}

	@Override
	public String getMessage(Context context, boolean useServerMessage) {
		switch (getSubType()) {
			case EXCEEDING_PARTICIPANTS_EXIST:
				return context.getString(R.string.error_exceeding_limited_votes);
			default:
				return super.getMessage(context, useServerMessage);
		}
	}

}
