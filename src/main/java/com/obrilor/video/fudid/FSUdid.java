/*
 * Computes the udid once per install and keeps it in its own preferences file. Later init calls
 * read the stored value and ignore their Args. get returns null until init has run.
 */
package com.obrilor.video.fudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The device id: a stable hash of the app type, channel and the device's ids, kept in the app's
 * preferences once made.
 */
public class FSUdid {
    private static final String NAME = "fs_udid";
    private static final String KEY_UDID = "udid";

    private static FSUdid instance;
    private String mUdid;

    public static synchronized FSUdid getInstance() {
        if (instance == null) {
            instance = new FSUdid();
        }
        return instance;
    }

    public void init(Context context, Args args) {
        SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        mUdid = preferences.getString(KEY_UDID, null);
        if (mUdid == null) {
            // Fields are joined with "|", so PERSIMMON with channel 3 hashes "persimmon|3|"
            // followed by the mac, device id and android id; a null string joins as "null".
            mUdid = md5(args.appType.getName() + "|" + args.channelId + "|" + args.mac + "|" + args.deviceId
                    + "|" + args.androidId);
            // mUdid is already set for get while apply persists the value in the background.
            preferences.edit().putString(KEY_UDID, mUdid).apply();
        }
    }

    public String get() {
        return mUdid;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger drops leading zeros, so %032x pads the hex back to 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Reached only if the platform lacks MD5 or UTF-8.
            throw new IllegalStateException(e);
        }
    }

    public static class Args {
        private final FSAppType appType;
        private final int channelId;
        private final String mac;
        private final String deviceId;
        private final String androidId;

        public Args(FSAppType appType, int channelId, String mac, String deviceId, String androidId) {
            this.appType = appType;
            this.channelId = channelId;
            this.mac = mac;
            this.deviceId = deviceId;
            this.androidId = androidId;
        }
    }
}
