/*
 * Subclasses own the database's life: init sets it up, open maps a Dao key to its DAO, and destroy
 * ends it.
 */
package com.obrilor.video.db;

import android.content.Context;

/**
 * The app's database: init before open; open hands out the DAO for one table.
 */
public abstract class FSDb {

    public abstract void init(Context context);

    public abstract FSDao open(FSDao.Dao dao);

    public abstract void destroy();
}
