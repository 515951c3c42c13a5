/*
 * Gson model of a push payload: an aps block plus fields such as type, pollId, comment and
 * participantId, each read from the JSON key named in its annotation.
 */
package com.zenvonia.models.push;

import com.google.gson.annotations.SerializedName;

public class PushMessage {
    @SerializedName("aps")
    public Aps aps;

    @SerializedName("type")
    public PushType type;
    @SerializedName("invitationKey")
    public String invitationKey;
    @SerializedName("pollId")
    public String pollId;
    /**
     * Primitive fields like this and commentId stay 0 when the key is absent.
     */
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("comment")
    public String comment;
    @SerializedName("userAvatarUrl")
    public String userAvatarUrl;
    @SerializedName("userLargeAvatarUrl")
    public String userLargeAvatarUrl;
    @SerializedName("invitation")
    public String invitation;

    @SerializedName("commentId")
    public int commentId;

    @SerializedName("participantId")
    public String participantId;

    /**
     * Gson reads type from the lower-case names on each constant, not from the constant names
     * themselves.
     */
    public enum PushType {
        @SerializedName("participated")
        PARTICIPATED,
        @SerializedName("invitation")
        INVITATION,
        @SerializedName("invitation_removed")
        INVITATION_REMOVED,
        @SerializedName("commented")
        COMMENTED,
        @SerializedName("poll_edited")
        POLL_EDITED
    }

}
