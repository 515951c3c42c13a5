/*
 * Caches Theme objects as Gson JSON text keyed by theme id: save serializes and upserts, get reads
 * the single matching row and decodes it into a ThemeEntry. It shares DbHelper's database and is
 * built in DbHelper.init.
 */
package com.zenvonia.logic.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.zenvonia.logic.db.models.ThemeEntry;
import com.zenvonia.models.Theme;

/**
 * The local theme cache: one JSON-encoded theme per theme id.
 */
public class ThemeDb {

    static final String TABLE = "themes";
    private static final String THEME_ID = "theme_id";
    private static final String DATA = "data";

    static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " ("
            + THEME_ID + " TEXT PRIMARY KEY, "
            + DATA + " TEXT)";

    private final SQLiteDatabase db;
    private final Gson gson = new Gson();

    ThemeDb(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Returns null when no theme is stored under the id; a null id (no theme) has none.
     */
    public ThemeEntry get(String themeId) {
        if (themeId == null) {
            return null;
        }
        // theme_id is the primary key, so at most one row matches.
        Cursor cursor = db.query(TABLE, new String[]{DATA}, THEME_ID + " = ?", new String[]{themeId}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                // Gson maps the stored JSON onto Theme's fields, so fields absent from older JSON
                // come back with their default values.
                return new ThemeEntry(gson.fromJson(cursor.getString(0), Theme.class));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public void save(String themeId, Theme theme) {
        ContentValues values = new ContentValues();
        values.put(THEME_ID, themeId);
        values.put(DATA, gson.toJson(theme));
        // CONFLICT_REPLACE makes a second save under the same id replace the stored JSON instead
        // of failing.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
