/*
 * Holds one SQLiteDatabase at a time and the CommentDb and ThemeDb built over it. init must be
 * called with a user id before the getters return anything but null; each call closes the previous
 * helper and opens the file named from DB_NAME, so user id 42 gives logic_db_42. Opening, closing
 * and deleting are synchronized on the single instance.
 */
package com.zenvonia.logic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Process-wide singleton over one user's database of local comments and cached themes; one file
 * per user id.
 */
public class DbHelper {

    private static final String DB_NAME = "logic_db_%s";
    private static final int DB_VERSION = 1;
    private static final DbHelper INSTANCE = new DbHelper();

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    private OpenHelper openHelper;
    private SQLiteDatabase database;
    private CommentDb commentDb;
    private ThemeDb themeDb;

    /**
     * Opens the database of the given user, closing the one open before.
     */
    public synchronized void init(Context context, String userId) {
        // Closing first means switching users leaves only one helper open.
        closeDb();
        openHelper = new OpenHelper(context, String.format(DB_NAME, userId));
        // Creates the file and runs OpenHelper.onCreate the first time a user's database is
        // opened.
        database = openHelper.getWritableDatabase();
        commentDb = new CommentDb(database);
        themeDb = new ThemeDb(database);
    }

    public synchronized boolean isOpen() {
        // False before any init and after closeDb, which closes the database through its helper.
        return database != null && database.isOpen();
    }

    public synchronized void closeDb() {
        if (openHelper != null) {
            openHelper.close();
        }
    }

    /**
     * Closes the database and deletes the given user's file.
     */
    public synchronized void deleteDatabase(Context context, String userId) {
        closeDb();
        // closeDb closes whichever database is open, even another user's, before this file is
        // deleted.
        context.deleteDatabase(String.format(DB_NAME, userId));
    }

    public CommentDb getCommentDb() {
        return commentDb;
    }

    public ThemeDb getThemeDb() {
        return themeDb;
    }

    static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context, String name) {
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both tables live in the same file, created together at version 1.
            db.execSQL(CommentDb.CREATE_TABLE);
            db.execSQL(ThemeDb.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
