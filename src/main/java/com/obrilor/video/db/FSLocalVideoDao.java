/*
 * Adds no SQL of its own; it only passes its database up to FSDao.
 */
package com.obrilor.video.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Named by FSDbImpl.open; nothing in this app calls it.
 */
public class FSLocalVideoDao extends FSDao {
    public FSLocalVideoDao(SQLiteDatabase db) {
        super(db);
    }
}
