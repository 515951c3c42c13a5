/*
 * Parses the JSON body of a failed API response into an error type code and English and localized
 * messages. getErrorDetails builds an instance from an ApiError, and getType maps the raw code
 * string onto ErrorType.
 */
package com.zenvonia.api.v2.model;

import roboguice.util.Ln;

import unnamed.ApiError;
import unnamed.StringUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ErrorDetails {
    @SerializedName("errorType")
    private String mType;
    @SerializedName("messageEnglish")
    private String mMsgEnglish;
    @SerializedName("messageLocalized")
    private String mMsgLocalized;

    /**
     * Returns null when the status code is below 300, when the body is blank, or when Gson cannot
     * parse the body; a parse exception is only logged.
     */
    public static ErrorDetails getErrorDetails(ApiError error) {
        ErrorDetails errorDetails = null;

        if (error.statusCode < 300) {
            // Nothing to do
        } else if (StringUtils.isBlank(error.body)) {
        } else {
            try {
                errorDetails = GSON.fromJson(error.body, ErrorDetails.class);
            } catch (Exception e) {
                Ln.v(e, "Exception while trying to parse JSON error details");
            }
        }

        return errorDetails;
    }

    public String getTypeString() {
        return mType;
    }

    public ErrorType getType() {
        ErrorType type = null;

        // Gives null when the body had no errorType.
        if (mType == null) {
            // Nothing to do
        } else {
            try {
                // valueOf needs an exact, case-sensitive match, so "poll_closed" or any code
                // without a constant becomes UNKNOWN_ERROR_TYPE instead of throwing.
                type = ErrorType.valueOf(mType);
            } catch (IllegalArgumentException e) {
                Ln.w("Unknown error type: %s", mType);
                type = ErrorType.UNKNOWN_ERROR_TYPE;
            }
        }

        return type;
    }

    public String getEnglishMessage() {
        return mMsgEnglish;
    }

    public String getLocalizedMessage() {
        return mMsgLocalized;
    }

    // _______ Specific errors _______

    public static enum ErrorType {
        UNKNOWN_ERROR_TYPE,
        POLL_EDITED,
        POLL_CLOSED,
        COLUMN_CONSTRAINT,
        PARTICIPANT_KEY_ALREADY_USED
    }

    // _______ JSON stuff _______ //

    private final static Gson GSON = new Gson();
}
