/*
 * Wraps one private preferences file holding a version string. init must run before getVersion or
 * update, because both use the preferences it opens. getVersion answers null until update has run
 * once.
 */
package com.obrilor.video.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences; update() stores the running version, which FSUpgrade compares.
 */
public class FSPreference {
    private static final String NAME = "fs_preference";
    private static final String KEY_VERSION = "version";

    private static FSPreference instance;
    private SharedPreferences mPreferences;

    public static synchronized FSPreference getInstance() {
        if (instance == null) {
            instance = new FSPreference();
        }
        return instance;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getVersion() {
        return mPreferences.getString(KEY_VERSION, null);
    }

    public void update() {
        // apply writes to disk in the background, but the new value can be read back at once.
        mPreferences.edit().putString(KEY_VERSION, FSApp.getInstance().getVersion()).apply();
    }
}
