/*
 * Language error that, for MISSING, supplies its own message, a login-failed title and a help
 * link. Every other subtype keeps the base message, the base title and no link.
 */
package com.zenvonia.model.errors;

import android.content.Context;

import com.zenvonia.android.R;

public class LanguageError extends Error {

    public LanguageError(SubType subType) {
        super(Type.LANGUAGE, subType);
    }

    @Override
    public String getMessage(Context context, boolean useServerMessage) {
        switch (mSubType) {
            case MISSING:
                return context.getString(R.string.error_language_missing);
            default:
                return super.getMessage(context, useServerMessage);
        }

    }

    @Override
    public String getTitle(Context context) {
        switch (mSubType) {
            case MISSING:
                return context.getString(R.string.login_failed);
            default:
                return super.getTitle(context);
        }
    }

    @Override
    public String getLearnMoreUrl(Context context) {
        switch (mSubType) {
            case MISSING:
                return context.getString(R.string.url_error_missing_language);
            default:
                return super.getLearnMoreUrl(context);
        }
    }

}
