/*
 * Lazy singleton holding a context and a folder path from init until destroy clears them.
 */
package com.obrilor.video.apk;

import android.content.Context;

/**
 * Keeps the folder for downloaded apks and the context until destroy().
 */
public class FSApk {
    private static FSApk instance;
    private Context mContext;
    private String mDir;

    public static synchronized FSApk getInstance() {
        if (instance == null) {
            instance = new FSApk();
        }
        return instance;
    }

    public void init(Context context, String dir) {
        mContext = context;
        mDir = dir;
    }

    public void destroy() {
        // Dropping the context lets it be collected.
        mContext = null;
        mDir = null;
    }
}
