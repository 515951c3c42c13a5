/*
 * Tests the local poll store. The singleton PollDbHelper is opened for user "u1" before each test.
 * Stored polls are written on another thread and must be polled for. Drafts and archive flags are
 * read back directly. Deleting the database closes the helper, so it has to be reopened before
 * further use.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.persistence.greendao.DbDraftPoll;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PollDbHelperTest {

    private final PollDbHelper db = PollDbHelper.getInstance();

    @Before
    public void open() {
        db.open(RuntimeEnvironment.getApplication(), "u1");
    }

    private static Poll poll(String id) {
        Poll poll = new Poll();
        poll.id = id;
        return poll;
    }

    /** storePoll writes on its own thread; waits until the poll can be read back. */
    private List<Poll> awaitPolls() throws InterruptedException {
        // Waits up to 250 × 20 ms = 5 s and returns the last, possibly empty, read.
        List<Poll> polls = db.loadPolls();
        for (int i = 0; i < 250 && polls.isEmpty(); i++) {
            Thread.sleep(20);
            polls = db.loadPolls();
        }
        return polls;
    }

    @Test
    public void storedPollIsLoadedBack() throws Exception {
        db.storePoll(poll("p1"));
        List<Poll> polls = awaitPolls();
        assertEquals(1, polls.size());
        assertEquals("p1", polls.get(0).getId());
    }

    @Test
    public void draftsAreSavedListedAndDeleted() {
        // Passing null creates a draft. Passing that draft back replaces its poll, so one draft
        // remains, holding "d2".
        DbDraftPoll draft = db.saveDraft(null, poll("d1"));
        draft = db.saveDraft(draft, poll("d2"));
        List<DbDraftPoll> drafts = db.loadDrafts();
        assertEquals(1, drafts.size());
        assertEquals("d2", drafts.get(0).parsedPoll.id);
        db.deleteDraft(draft);
        assertFalse(db.hasDrafts());
    }

    @Test
    public void archivedFlagFollowsArchiveAndUnarchive() throws Exception {
        db.storePoll(poll("p2"));
        awaitPolls();
        // The flag is read back straight after each call.
        db.archivePoll("p2");
        assertTrue(db.loadPolls().get(0).isArchived);
        db.unarchivePoll("p2");
        assertFalse(db.loadPolls().get(0).isArchived);
    }

    @Test
    public void deletingDatabaseRemovesUserData() {
        // Archiving a poll id that was never stored still writes enough data for the size to be
        // positive.
        db.archivePoll("p3");
        assertTrue(db.getDatabaseSize("u1") > 0);
        // Deleting closes the helper and leaves a size of 0. After reopening, the earlier archive
        // flag is gone.
        db.deleteDatabase("u1");
        assertFalse(db.isOpen());
        assertEquals(0f, db.getDatabaseSize("u1"), 0f);
        db.open(RuntimeEnvironment.getApplication(), "u1");
        assertFalse(db.isArchived(poll("p3")));
    }
}
