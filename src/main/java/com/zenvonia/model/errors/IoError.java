/*
 * Maps every IO subtype, listed or not, to the same no-connection text and never uses the server
 * message.
 */
package com.zenvonia.model.errors;

import android.content.Context;

import com.zenvonia.android.R;

@SuppressWarnings("unused")
public class IoError extends Error {

	public IoError(SubType subType) {
		super(Type.IO, subType);

	}

	@Override
	public String getMessage(Context context, boolean useServerMessage) {
		switch (getSubType()) {
			case NO_CONNECTION:
			case UNKNOWN_HOST:
			case SOCKET_TIMEOUT:
				return context.getString(R.string.no_connection);
			default:
				return context.getString(R.string.no_connection);

		}
	}
}
