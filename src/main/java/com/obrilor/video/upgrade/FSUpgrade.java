/*
 * Compares the running app version with the one FSPreference holds. When they differ, or the app
 * reports none, it deletes everything under the image cache directory and keeps the directory
 * itself.
 */
package com.obrilor.video.upgrade;

import com.obrilor.video.config.FSApp;
import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.config.FSPreference;

import java.io.File;

/**
 * When the app's version differs from the one stored at the last start, empties the image cache.
 */
public class FSUpgrade {

    public static void upgrade() {
        String version = FSApp.getInstance().getVersion();
        if (version != null && version.equals(FSPreference.getInstance().getVersion())) {
            return;
        }
        deleteContents(new File(FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.CACHE_IMG)));
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a plain file or a missing directory, which ends the recursion.
        // Children go first, so each directory is empty when it is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }
}
