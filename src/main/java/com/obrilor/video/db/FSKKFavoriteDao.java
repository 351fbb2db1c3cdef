/*
 * Checks, stores and removes favorite videos keyed by video id, binding each id as a parameter.
 * Every failure, from SQLite or elsewhere, is rethrown as FSDbException carrying only the message,
 * so the original stack is lost.
 */
package com.obrilor.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrilor.video.entity.FSKKSubStanceEntity;
import com.obrilor.video.exception.FSDbException;

/**
 * DAO for fs_kk_favorite, one row per video id.
 */
public class FSKKFavoriteDao extends FSDao {

    public static final String TABLE_NAME = "fs_kk_favorite";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String STILL = "still";
    public static final String SHARE = "share";
    public static final String DURATION = "duration";
    public static final String OPERATE_DATE = "operate_date";

    public FSKKFavoriteDao(SQLiteDatabase db) {
        super(db);
    }

    public boolean exist(String id) throws FSDbException {
        Cursor cursor = null;
        try {
            cursor = super.query("select " + ID + " from " + TABLE_NAME + " where " + ID + " = ?", id);
            // Any row with the id answers true, so duplicate rows still read as a single yes.
            return cursor.getCount() != 0;
        } catch (Exception e) {
            throw new FSDbException(e.getMessage());
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, failure included.
                cursor.close();
            }
        }
    }

    public void save(FSKKSubStanceEntity.KKVideo video) throws FSDbException {
        try {
            ContentValues cv = new ContentValues();
            cv.put(ID, video.getId());
            cv.put(NAME, video.getName());
            cv.put(STILL, video.getStill());
            cv.put(SHARE, video.getShare());
            cv.put(DURATION, video.getDuration());
            // The local time of this save in milliseconds, not anything the server sent.
            cv.put(OPERATE_DATE, System.currentTimeMillis());
            // Through insertOrThrow, a rejected row throws here rather than passing silently as
            // -1.
            super.insert(TABLE_NAME, null, cv);
        } catch (Exception e) {
            throw new FSDbException(e.getMessage());
        }
    }

    public void delete(String id) throws FSDbException {
        try {
            // Every row with that id goes; an id with no row is not an error.
            super.execute("delete from " + TABLE_NAME + " where " + ID + " = ?", id);
        } catch (Exception e) {
            throw new FSDbException(e.getMessage());
        }
    }
}
