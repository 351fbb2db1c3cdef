/*
 * Properties are loaded first from the bundled asset in init, then from the file of the same name
 * that update reads. Properties.load adds or replaces keys, so a key missing from the later file
 * keeps its bundled value. update depends on FSDirMgmt already knowing the work root folder.
 */
package com.obrilor.video.config;

import android.content.Context;

import com.obrilor.video.logger.FSLogcat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings: read from the bundled assets file, then laid over by a file of the same
 * name in the work root folder (update), so an installed app can be pointed at another server.
 */
public class FSConfig {
    private static final String TAG = "FSConfig";
    private static final String FILE_NAME = "fsconfig.properties";

    public enum ConfigID {
        /**
         * Each constant carries the key it has in the properties file.
         */
        CHANNEL_ID("channel_id"),
        SERVER_URL("server_url");

        private final String key;

        ConfigID(String key) {
            this.key = key;
        }
    }

    private static FSConfig instance;
    private final Properties mProperties = new Properties();

    public static synchronized FSConfig getInstance() {
        if (instance == null) {
            instance = new FSConfig();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            load(context.getAssets().open(FILE_NAME));
        } catch (IOException e) {
            FSLogcat.e(TAG, "bundled settings not read: " + e);
        }
    }

    public int getInt(ConfigID id, int defaultValue) {
        try {
            // A missing key makes trim throw, and that is caught just like a non-number. So " 8 "
            // gives 8, while "8a" or an absent key gives defaultValue.
            return Integer.parseInt(getString(id).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getString(ConfigID id) {
        // Returns null for a key that no file has set.
        return mProperties.getProperty(id.key);
    }

    public void update() {
        File file = new File(FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.ROOT), FILE_NAME);
        if (file.exists()) {
            try {
                load(new FileInputStream(file));
            } catch (IOException e) {
                FSLogcat.e(TAG, "settings file not read: " + e);
            }
        }
    }

    private void load(InputStream in) throws IOException {
        try {
            mProperties.load(in);
        } finally {
            in.close();
        }
    }
}
