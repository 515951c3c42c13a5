/*
 * Poll error: DELETED gets the already-deleted text; other subtypes fall back to the base message,
 * including the server text when requested.
 */
package com.zenvonia.model.errors;

import android.content.Context;

import com.zenvonia.android.R;

public class PollError extends Error {

	public PollError(SubType subType) {
		super(Type.POLL, subType);
	}

	@Override
	public String getMessage(Context context, boolean useServerMessage) {
		switch (getSubType()) {
			case DELETED:
				return context.getString(R.string.poll_already_deleted_msg);
			default:
				return super.getMessage(context, useServerMessage);
		}
	}

}
