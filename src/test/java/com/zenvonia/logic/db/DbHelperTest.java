/*
 * Checks the per-user comment store behind DbHelper. A comment written offline moves through sync
 * states as request callbacks arrive, rows can be removed by server id, and deleting the database
 * removes everything. DbHelper is a singleton, so @Before re-runs init for user "u1" before each
 * test.
 */
package com.zenvonia.logic.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvonia.logic.db.models.CommentEntry;
import com.zenvonia.logic.db.models.SyncStatus;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbHelperTest {

    /**
     * The same singleton instance is shared by every test, which is why init runs before each one.
     */
    private final DbHelper db = DbHelper.getInstance();

    @Before
    public void init() {
        db.init(RuntimeEnvironment.getApplication(), "u1");
    }

    /**
     * Asserts that exactly one entry exists before returning it, so every check also proves that
     * no duplicate row was added.
     */
    private CommentEntry only(String pollId) {
        assertEquals(1, db.getCommentDb().getAllCommentEntries(pollId).size());
        return db.getCommentDb().getAllCommentEntries(pollId).get(0);
    }

    @Test
    public void offlineCommentKeepsSyncStateUntilMarkedFailedOrSent() {
        // The returned request id is the key that the later error and success callbacks use to
        // find this row.
        long requestId = db.getCommentDb().newComment("p1", "Ann", "hi");
        assertEquals(SyncStatus.SYNC_IN_PROGRESS, only("p1").getStatus());
        assertEquals("hi", only("p1").getMsg());

        db.getCommentDb().onCommentRequestError(requestId);
        assertEquals(SyncStatus.SYNC_FAILED, only("p1").getStatus());
        // A failed request leaves the server id unset.
        assertNull(only("p1").getServerId());

        // Success still applies after a failure, because the row is found by request id and not by
        // its current status.
        db.getCommentDb().onCommentRequestSuccess(requestId, "42");
        assertEquals(SyncStatus.SYNC_SUCCESS, only("p1").getStatus());
        assertEquals("42", only("p1").getServerId());

        // Removal matches on server id, which the success call just stored as "42".
        db.getCommentDb().deleteAllServerIds(Collections.singletonList("42"));
        assertTrue(db.getCommentDb().getAllCommentEntries("p1").isEmpty());
    }

    @Test
    public void deletingDatabaseRemovesUserComments() {
        db.getCommentDb().newComment("p2", "Ann", "hi");
        db.deleteDatabase(RuntimeEnvironment.getApplication(), "u1");
        // Deleting also closes the helper, and the following init recreates an empty database for
        // the same user.
        assertFalse(db.isOpen());
        db.init(RuntimeEnvironment.getApplication(), "u1");
        assertTrue(db.getCommentDb().getAllCommentEntries("p2").isEmpty());
    }
}
