/*
 * Lazy singleton that sets up the fscache folder inside the app's cache directory.
 */
package com.obrilor.video.cache;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folder.
 */
public class FSCache {
    private static FSCache instance;
    private File mDir;

    public static synchronized FSCache getInstance() {
        if (instance == null) {
            instance = new FSCache();
        }
        return instance;
    }

    public void init(Context context) {
        mDir = new File(context.getCacheDir(), "fscache");
        // Creates the folder and any missing parents. It does nothing if the folder already
        // exists.
        mDir.mkdirs();
    }
}
