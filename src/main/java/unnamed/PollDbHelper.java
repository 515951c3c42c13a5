/*
 * Keeps polls, archived poll IDs and draft polls in a per-user greenDAO SQLite database, storing
 * each poll or draft as Gson JSON. A single shared instance is opened with a username, which
 * creates the DAOs that the other methods use. Until then, store calls only log, and loadPolls and
 * loadDrafts return empty lists. Poll writes run on new threads and, like open, close and some
 * reads, take the shared lock so they do not interleave. Whether a poll is archived comes from the
 * separate archived table, which is looked up on every store and load.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.zenvonia.api.v2.model.Poll;
import com.zenvonia.persistence.greendao.DaoMaster;
import com.zenvonia.persistence.greendao.DaoSession;
import com.zenvonia.persistence.greendao.DbArchivedPoll;
import com.zenvonia.persistence.greendao.DbArchivedPollDao;
import com.zenvonia.persistence.greendao.DbDraftPoll;
import com.zenvonia.persistence.greendao.DbDraftPollDao;
import com.zenvonia.persistence.greendao.DbPoll;
import com.zenvonia.persistence.greendao.DbPollDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.database.Database;

import roboguice.util.Ln;

public class PollDbHelper {

    /**
     * Formatted with the username so each user gets a separate database file; deleteDatabase and
     * getDatabaseSize rebuild the same name.
     */
    private static final String DB_NAME = "doodle_db_%s";
    private static final PollDbHelper INSTANCE = new PollDbHelper();

    public static PollDbHelper getInstance() {
        return INSTANCE;
    }

    private Context context;
    private Gson serializer;
    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private DbPollDao pollDao;
    private DbArchivedPollDao archivedPollDao;
    private DbDraftPollDao draftPollDao;
    /**
     * Guards open, close, poll writes, the poll query in loadPolls and the draft count; the other
     * DAO calls run without it.
     */
    private final Object lock = new Object();

    /* ************************************************************************
     * Init
     *************************************************************************/

    public void open(Context context, String username) {
        // The context is kept even for an empty username so getDatabaseSize and deleteDatabase can
        // still resolve paths; the database and DAOs are then left as they were.
        synchronized (lock) {
            this.context = context;
            if (username == null || username.length() == 0) {
                return;
            }
            this.serializer = new Gson();
            // getWritableDatabase creates the file or runs UpgradeHelper.onUpgrade before the DAOs
            // are built on top of it.
            DaoMaster.OpenHelper openHelper = new UpgradeHelper(this.context, String.format(DB_NAME, username), null);
            this.database = openHelper.getWritableDatabase();
            this.daoMaster = new DaoMaster(this.database);
            this.daoSession = this.daoMaster.newSession();
            this.pollDao = this.daoSession.getDbPollDao();
            this.archivedPollDao = this.daoSession.getDbArchivedPollDao();
            this.draftPollDao = this.daoSession.getDbDraftPollDao();
        }
    }

    public void close() {
        synchronized (lock) {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    /* ************************************************************************
     * Store
     *************************************************************************/

    /**
     * Store given {@link Poll} in database.
     */
    public void storePoll(final Poll poll) {
        // Checked on the caller's thread before the write is handed to a new thread; failures
        // inside that thread are only logged, so the caller gets neither a result nor an error.
        if (database == null || !database.isOpen()) {
            Ln.e("Database is null or closed");
            Crashlytics.log("[DbHelper] Database is null or closed");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            final long start = System.currentTimeMillis();
                            try {
                                // Sets the archived flag from the archived table before
                                // serializing, so the stored JSON carries it; loadPolls recomputes
                                // it anyway.
                                poll.isArchived = isArchived(poll);
                                String data = serializer.toJson(poll);
                                DbPoll dbPoll = new DbPoll(poll.getId(), data);
                                // Keyed by poll ID, so storing a poll again replaces its earlier
                                // row.
                                pollDao.insertOrReplace(dbPoll);
                            } catch (Throwable ex) {
                                Ln.v(ex);
                                Crashlytics.logException(ex);
                            }
                            Ln.d("Stored poll in %d ms", System.currentTimeMillis() - start);
                        }
                    } catch (Throwable ex) {
                        Ln.v(ex);
                        Crashlytics.logException(ex);
                    }
                }
            }).start();
        }
    }

    /**
     * Store given {@link Poll}s in database.
     */
    public void storePolls(final Collection<Poll> polls) {
        // A null or empty collection returns before any thread starts.
        if (polls == null || polls.size() == 0) {
            return; // Nothing to store.
        }
        if (database == null || !database.isOpen()) {
            Ln.e("Database is null or closed");
            Crashlytics.log("[DbHelper] Database is null or closed");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            final long start = System.currentTimeMillis();
                            try {
                                List<DbPoll> dbPolls = new ArrayList<>(polls.size());
                                for (Poll poll : polls) {
                                    // Null entries are skipped, and the rest are written in one
                                    // transaction by insertOrReplaceInTx.
                                    if (poll != null) {
                                        poll.isArchived = isArchived(poll);
                                        String data = serializer.toJson(poll);
                                        DbPoll dbPoll = new DbPoll(poll.getId(), data);
                                        dbPolls.add(dbPoll);
                                    }
                                }
                                pollDao.insertOrReplaceInTx(dbPolls);
                            } catch (Throwable ex) {
                                Ln.v(ex);
                                Crashlytics.logException(ex);
                            }
                            Ln.d("Stored all polls in %d ms", System.currentTimeMillis() - start);
                        }
                    } catch (Throwable ex) {
                        Ln.v(ex);
                        Crashlytics.logException(ex);
                    }
                }
            }).start();
        }
    }

    /* ************************************************************************
     * Load
     *************************************************************************/

    /**
     * Load all polls from the database.
     *
     * @return Returns list of polls.
     */
    public List<Poll> loadPolls() {
        // Returns an empty list when the database is not open or the query fails.
        List<Poll> result = new ArrayList<>();
        if (database != null && database.isOpen()) {
            try {
                List<DbPoll> dbPolls;
                synchronized (lock) {
                    // Only the loadAll query holds the lock; JSON parsing and archived lookups run
                    // after it is released.
                    dbPolls = pollDao.loadAll();
                }
                for (DbPoll dbPoll : dbPolls) {
                    try {
                        // Each row is parsed in its own try, so one unreadable row is dropped
                        // while the others are still returned.
                        Poll poll = serializer.fromJson(dbPoll.getData(), Poll.class);
                        // The archived table, not the stored flag, decides isArchived, so
                        // archivePoll takes effect without rewriting the poll.
                        poll.isArchived = archivedPollDao.load(poll.id) != null;
                        result.add(poll);
                    } catch (Throwable ex) {
                        Ln.v(ex);
                        Crashlytics.logException(ex);
                    }
                }
            } catch (Throwable ex) {
                Ln.v(ex);
                Crashlytics.logException(ex);
            }
        }
        return result;
    }

    /* ************************************************************************
     * Delete
     *************************************************************************/

    /**
     * Deletes {@link Poll} by given ID.
     */
    public void deletePoll(String pollId) {
        if (pollId == null || pollId.length() == 0) {
            return; // Nothing to delete.
        }
        try {
            // Removes only the poll row; any entry for the same ID in the archived table stays.
            pollDao.deleteByKey(pollId);
        } catch (Throwable ex) {
            Ln.v(ex);
            Crashlytics.logException(ex);
        }
    }

    /* ************************************************************************
     * Archive
     *************************************************************************/

    /**
     * Adds poll ID to archived polls.
     */
    public void archivePoll(String pollId) {
        if (pollId == null || pollId.length() == 0) {
            return;
        }
        try {
            // Only the ID is stored, and insertOrReplace leaves a single row when an already
            // archived ID is archived again.
            DbArchivedPoll dbArchivedPoll = new DbArchivedPoll(pollId);
            archivedPollDao.insertOrReplace(dbArchivedPoll);
        } catch (Throwable ex) {
            Ln.v(ex);
            Crashlytics.logException(ex);
        }
    }

    /**
     * Removes poll ID from archived polls.
     */
    public void unarchivePoll(String pollId) {
        if (pollId == null || pollId.length() == 0) {
            return;
        }
        try {
            archivedPollDao.deleteByKey(pollId);
        } catch (Throwable ex) {
            Ln.v(ex);
            Crashlytics.logException(ex);
        }
    }

    public boolean isArchived(Poll poll) {
        // A null poll counts as not archived; otherwise the poll is archived exactly when the
        // archived table has a row with its id.
        return poll != null && (archivedPollDao.load(poll.id) != null);
    }

    /* ************************************************************************
     * Drafts
     *************************************************************************/

    public DbDraftPoll saveDraft(DbDraftPoll draft, Poll poll) {
        // A null poll returns null; a null draft creates a new row, and otherwise the given
        // draft's row is overwritten.
        if (poll == null) {
            return null;
        }
        if (draft == null) {
            return createDraft(poll);
        }
        return updateDraft(draft, poll);
    }

    public DbDraftPoll createDraft(Poll poll) {
        DbDraftPoll draft = null;
        if (poll != null) {
            try {
                String serialized = serializer.toJson(poll);
                // A null ID lets the DAO assign the key, and the row is reloaded by that key so
                // the returned draft has its ID set. Returns null if the insert or the reload
                // throws.
                long id = draftPollDao.insert(new DbDraftPoll(null, serialized, System.currentTimeMillis()));
                draft = draftPollDao.load(id);
            } catch (Throwable ex) {
                Ln.v(ex);
                Crashlytics.logException(ex);
            }
        }
        return draft;
    }

    public DbDraftPoll updateDraft(DbDraftPoll draft, Poll poll) {
        try {
            // The draft is changed in place and returned; null signals that the write failed, even
            // though the draft's fields were already changed.
            draft.setData(serializer.toJson(poll));
            draft.setTimestamp(System.currentTimeMillis());
            draftPollDao.update(draft);
        } catch (Throwable ex) {
            Ln.v(ex);
            Crashlytics.logException(ex);
            draft = null;
        }
        return draft;
    }

    public void deleteDraft(DbDraftPoll draft) {
        try {
            // Errors are only logged, so a failed delete is not reported to the caller.
            draftPollDao.delete(draft);
        } catch (Throwable ex) {
            Ln.v(ex);
            Crashlytics.logException(ex);
        }
    }

    public List<DbDraftPoll> loadDrafts() {
        List<DbDraftPoll> result = new ArrayList<>();
        try {
            result.addAll(draftPollDao.loadAll());
            for (DbDraftPoll dbDraftPoll : result) {
                try {
                    // A draft whose JSON fails to parse is still returned, and this loop leaves
                    // its parsedPoll unset.
                    dbDraftPoll.parsedPoll = serializer.fromJson(dbDraftPoll.getData(), Poll.class);
                } catch (Throwable ex) {
                    Ln.v(ex);
                    Crashlytics.logException(ex);
                }
            }
        } catch (Throwable ex) {
            Ln.v(ex);
            Crashlytics.logException(ex);
        }
        return result;
    }

    public boolean hasDrafts() {
        boolean result = false;
        try {
            synchronized (lock) {
                // Any failure, including a database that was never opened, reports no drafts.
                result = draftPollDao.count() > 0;
            }
        } catch (Throwable ex) {
            Ln.v(ex);
            Crashlytics.logException(ex);
        }
        return result;
    }

    /* ************************************************************************
     * Utilities
     *************************************************************************/

    /**
     * Retrieves how much disk space is allocated for storing the given username's database.
     */
    public float getDatabaseSize(String username) {
        float size = 0;
        try {
            final String db = String.format(DB_NAME, username);
            final File path = context.getDatabasePath(db);
            final File path2 = context.getDatabasePath(db + "-journal");
            // We return size in KBs
            size = path.length() / 1024.0F;
            size = path2.length() / 1024.0F + size;
        } catch (Exception ex) {
            Ln.v(ex);
            Crashlytics.logException(ex);
        }
        return size;
    }

    /**
     * Deletes all content stored in database for given username.
     *
     * @param username Username to delete stored content.
     */
    public void deleteDatabase(String username) {
        // Needs the context set by an earlier open call. The DAOs still refer to the closed
        // database until open is called again.
        close();
        String db = String.format(DB_NAME, username);
        context.getDatabasePath(db).delete();
        context.getDatabasePath(db + "-journal").delete();
    }

    public boolean isOpen() {
        return this.database != null && this.database.isOpen();
    }

    /* ************************************************************************
     * UpgradeHelper
     *************************************************************************/

    static class UpgradeHelper extends DaoMaster.OpenHelper {

        public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Ln.v("upgrading data base from %d to %d", oldVersion, newVersion);
            // Case 1 falls through into case 2, so version 1 gains the archived table and then the
            // draft table, while version 2 gains only the draft table; createTable with true skips
            // any table that already exists.
            switch (oldVersion) {
                case 1:
                    DbArchivedPollDao.createTable(db, true);
                case 2:
                    DbDraftPollDao.createTable(db, true);
                    break;
                // Any other old version loses all stored data, because every table is dropped and
                // then recreated by onCreate.
                default:
                    Ln.e("==============================");
                    Ln.e("====== UPGRADE  MISSING ======");
                    Ln.e("====== old=%d    new=%d ======", oldVersion, newVersion);
                    Ln.e("==============================");
                    DaoMaster.dropAllTables(db, true);
                    onCreate(db);
                    break;
            }
        }

    }
}
