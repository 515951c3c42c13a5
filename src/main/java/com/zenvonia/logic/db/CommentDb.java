/*
 * Wraps the comments table of DbHelper's database: a comment is inserted as in progress, its row
 * id is then used to mark it succeeded (with the server's id) or failed, rows are read back per
 * poll in insertion order, and they are deleted by row id, server id or poll. The SQLiteDatabase
 * is owned by DbHelper, which builds this class in init and runs CREATE_TABLE when the file is
 * created. Status is stored as the enum constant's name and parsed back with valueOf.
 */
package com.zenvonia.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvonia.logic.db.models.CommentEntry;
import com.zenvonia.logic.db.models.SyncStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The local comment table: comments written here first, with their sync state, until the server
 * list holds them.
 */
public class CommentDb {

    static final String TABLE = "comments";
    private static final String ID = "_id";
    private static final String POLL_ID = "poll_id";
    private static final String SERVER_ID = "server_id";
    private static final String AUTHOR = "author";
    private static final String MSG = "msg";
    private static final String STATUS = "status";

    /**
     * Run only when a database file is first created, so an existing file keeps the columns it was
     * made with.
     */
    static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + POLL_ID + " TEXT, "
            + SERVER_ID + " TEXT, "
            + AUTHOR + " TEXT, "
            + MSG + " TEXT, "
            + STATUS + " TEXT)";

    private final SQLiteDatabase db;

    CommentDb(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Stores a comment that is being sent and returns its row id, which serves as request id.
     */
    public long newComment(String pollId, String author, String msg) {
        ContentValues values = new ContentValues();
        values.put(POLL_ID, pollId);
        values.put(AUTHOR, author);
        values.put(MSG, msg);
        // SERVER_ID stays null until onCommentRequestSuccess fills it.
        values.put(STATUS, SyncStatus.SYNC_IN_PROGRESS.name());
        // SQLiteDatabase.insert returns -1 when the row could not be inserted, and that value is
        // returned as the request id too.
        return db.insert(TABLE, null, values);
    }

    public void onCommentRequestSuccess(long requestId, String serverId) {
        ContentValues values = new ContentValues();
        values.put(SERVER_ID, serverId);
        values.put(STATUS, SyncStatus.SYNC_SUCCESS.name());
        // _id is the primary key, so at most one row changes; an unknown id changes nothing.
        db.update(TABLE, values, ID + " = ?", new String[]{String.valueOf(requestId)});
    }

    public void onCommentRequestError(long requestId) {
        ContentValues values = new ContentValues();
        values.put(STATUS, SyncStatus.SYNC_FAILED.name());
        db.update(TABLE, values, ID + " = ?", new String[]{String.valueOf(requestId)});
    }

    public List<CommentEntry> getAllCommentEntries(String pollId) {
        List<CommentEntry> result = new ArrayList<>();
        // AUTOINCREMENT makes _id grow with each insert, so ordering by it returns the oldest
        // comment first.
        Cursor cursor = db.query(TABLE, null, POLL_ID + " = ?", new String[]{pollId}, null, null, ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                // valueOf throws for a status text that is no SyncStatus name, so renaming a
                // constant breaks reading rows stored under the old name.
                result.add(new CommentEntry(
                        cursor.getLong(cursor.getColumnIndexOrThrow(ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(POLL_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(SERVER_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(AUTHOR)),
                        cursor.getString(cursor.getColumnIndexOrThrow(MSG)),
                        SyncStatus.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(STATUS)))));
            }
        } finally {
            // Closes the cursor even when a column lookup or valueOf throws.
            cursor.close();
        }
        return result;
    }

    public void deleteRowId(Long rowId) {
        db.delete(TABLE, ID + " = ?", new String[]{String.valueOf(rowId)});
    }

    public void deleteServerId(String serverId) {
        db.delete(TABLE, SERVER_ID + " = ?", new String[]{serverId});
    }

    public void deleteAllServerIds(List<String> serverIds) {
        // One transaction for all deletes: they commit together, or none is kept if a delete
        // throws.
        db.beginTransaction();
        try {
            for (String serverId : serverIds) {
                deleteServerId(serverId);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteFromPollId(String pollId) {
        // Removes every local comment of the poll, whatever its status.
        db.delete(TABLE, POLL_ID + " = ?", new String[]{pollId});
    }
}
