/*
 * Gson model of a push alert. The loc-key value maps to a KeyType constant, and loc-args holds the
 * strings that go with it.
 */
package com.zenvonia.models.push;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Alert {

    @SerializedName("loc-args")
    public List<String> locArgs;
    @SerializedName("loc-key")
    public KeyType locKey;

    /**
     * These constants carry no SerializedName, so the loc-key string must match a constant name
     * exactly.
     */
    public enum KeyType {
        PUSH_MSG_COMMENT,
        PUSH_MSG_POLL_EDITED,
        PUSH_MSG_POLL_CLOSED,
        PUSH_MSG_POLL_REOPENED,
        PUSH_MSG_INVITATION,
        PUSH_MSG_INVITATION_REMOVED,
        PUSH_MSG_PARTICIPATED,
        PUSH_MSG_PARTICIPATED_NO_OPTION_DATE,
        PUSH_MSG_PARTICIPATED_NO_OPTION_TEXT,
        PUSH_MSG_LAST_PARTICIPANT_FOR_ADMIN,
        PUSH_MSG_PARTICIPANT_DELETED
    }
}
