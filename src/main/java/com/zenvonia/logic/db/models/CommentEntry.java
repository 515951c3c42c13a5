/*
 * Carries the six columns of one comment row as CommentDb.getAllCommentEntries reads them; fields
 * are set only in the constructor.
 */
package com.zenvonia.logic.db.models;

/**
 * One row of the local comment table. The server id stays null until the server has accepted the
 * comment.
 */
public class CommentEntry {

    /**
     * The row's _id, the same value newComment returned as request id and deleteRowId takes.
     */
    private Long id;
    private String pollId;
    private String serverId;
    private String author;
    private String msg;
    private SyncStatus status;

    public CommentEntry(Long id, String pollId, String serverId, String author, String msg, SyncStatus status) {
        this.id = id;
        this.pollId = pollId;
        this.serverId = serverId;
        this.author = author;
        this.msg = msg;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public String getServerId() {
        return serverId;
    }

    public String getAuthor() {
        return author;
    }

    public String getMsg() {
        return msg;
    }

    public SyncStatus getStatus() {
        return status;
    }
}
