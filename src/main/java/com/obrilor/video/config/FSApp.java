/*
 * Lazy singleton storing the values passed to init.
 */
package com.obrilor.video.config;

import android.content.Context;

/**
 * The running app's name, version, device id and channel.
 */
public class FSApp {
    private static FSApp instance;

    private Context mContext;
    private String mAppName;
    private String mVersion;
    private String mUdid;
    private String mChannel;

    public static synchronized FSApp getInstance() {
        if (instance == null) {
            instance = new FSApp();
        }
        return instance;
    }

    /**
     * Every value is simply stored; nothing is checked or copied.
     */
    public void init(Context context, String appName, String version, String udid, String channel) {
        mContext = context;
        mAppName = appName;
        mVersion = version;
        mUdid = udid;
        mChannel = channel;
    }

    public String getVersion() {
        // Null before init.
        return mVersion;
    }
}
