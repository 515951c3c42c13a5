/*
 * Suggestion kinds, read from the lower-case JSON names on each constant.
 */
package com.zenvonia.models.response.oneliner;

import com.google.gson.annotations.SerializedName;

public enum  SuggestionType {

    @SerializedName("title") TITLE,
    @SerializedName("date") DATE,
    @SerializedName("location") LOCATION,
    @SerializedName("recentPoll") RECENT_POLL;

    /**
     * Maps an ordinal back to its constant. An unknown ordinal, such as -1 or 7, falls back to
     * TITLE, as does 0.
     */
    public static SuggestionType fromOrdinal(int ordinal) {
        if (DATE.ordinal() == ordinal) {
            return DATE;
        } else if (LOCATION.ordinal() == ordinal) {
            return LOCATION;
        } else if (RECENT_POLL.ordinal() == ordinal) {
            return RECENT_POLL;
        } else {
            return TITLE;
        }
    }


}
