package com.zenvonia.models.push;

import unnamed.bqh;

public class PushMessage {
    @bqh(a = "aps")
    public Aps aps;

    @bqh(a = "type")
    public PushType type;
    @bqh(a = "invitationKey")
    public String invitationKey;
    @bqh(a = "pollId")
    public String pollId;
    /**
     * timestamp and commentId are primitives and default to 0 when unset; the other fields stay
     * null.
     */
    @bqh(a = "timestamp")
    public long timestamp;
    @bqh(a = "comment")
    public String comment;
    @bqh(a = "userAvatarUrl")
    public String userAvatarUrl;
    @bqh(a = "userLargeAvatarUrl")
    public String userLargeAvatarUrl;
    @bqh(a = "invitation")
    public String invitation;

    @bqh(a = "commentId")
    public int commentId;

    @bqh(a = "participantId")
    public String participantId;

    /**
     * Each constant is annotated with a lower-case string that differs from its Java name.
     */
    public enum PushType {
        @bqh(a = "participated")
        PARTICIPATED,
        @bqh(a = "invitation")
        INVITATION,
        @bqh(a = "invitation_removed")
        INVITATION_REMOVED,
        @bqh(a = "commented")
        COMMENTED,
        @bqh(a = "poll_edited")
        POLL_EDITED
    }

}
