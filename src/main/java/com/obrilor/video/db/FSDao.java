/*
 * Holds the SQLiteDatabase that a DAO works on and gives subclasses three thin calls over it:
 * insert, query and execute. Each DAO is built over the database that FSDb.open hands it.
 */
package com.obrilor.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the DAOs: holds the database and runs their statements. Values for new SQL go in the
 * args, bound as parameters.
 */
public abstract class FSDao {

    public enum Dao {
        /**
         * Keys that FSDb.open maps to a DAO.
         */
        PUSH, DOWNLOAD, FAVORITE, HISTORY, APP_DOWNLOAD, COOKIE, LOCAL_VIDEO, LIVE_ORDER,
        CHANNEL, SUBSCRIPTION, KK_SUBSTANCE, KK_FAVORITE, KK_HISTORY, KK_TAG, KK_DOWNLOAD, PSM_VIDEO
    }

    protected final SQLiteDatabase db;

    public FSDao(SQLiteDatabase db) {
        this.db = db;
    }

    protected long insert(String table, String nullColumnHack, ContentValues values) {
        // insertOrThrow throws SQLException on failure instead of returning -1.
        return db.insertOrThrow(table, nullColumnHack, values);
    }

    protected Cursor query(String sql, String... args) {
        // The caller owns the returned Cursor and must close it.
        return db.rawQuery(sql, args);
    }

    protected void execute(String sql, Object... args) {
        db.execSQL(sql, args);
    }
}
