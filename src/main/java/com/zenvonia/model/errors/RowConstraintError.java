/*
 * Row-constraint error: EXCEEDING_PARTICIPANTS_EXIST gets the single-vote text, unlike
 * ColumnConstraintError's limited-votes text for the same subtype; others use the base message.
 */
package com.zenvonia.model.errors;

import android.content.Context;

import com.zenvonia.android.R;

public class RowConstraintError extends Error {

	public RowConstraintError(SubType subType) {
		super(Type.ROW_CONSTRAINT, subType);
	}

	@Override
	public String getMessage(Context context, boolean useServerMessage) {
		switch (getSubType()) {
			case EXCEEDING_PARTICIPANTS_EXIST:
				return context.getString(R.string.error_exceeding_single_vote);
			default:
				return super.getMessage(context, useServerMessage);
		}
	}

}
