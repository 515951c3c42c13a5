/*
 * User error that reports NOT_ACTIVATED with the not-activated login text. Any other subtype uses
 * the base message, which can show the server text when asked.
 */
package com.zenvonia.model.errors;

import android.content.Context;

import com.zenvonia.android.R;

public class UserError extends Error {

    public UserError(SubType subType) {
        super(Type.USER, subType);
    }

    @Override
    public String getMessage(Context context, boolean useServerMessage) {
        switch (mSubType) {
            case NOT_ACTIVATED:
                return context.getString(R.string.api_error_login_failed_not_activated);
            default:
                return super.getMessage(context, useServerMessage);
        }
    }

}
