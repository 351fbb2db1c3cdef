/*
 * Keeps one root folder per app type under the app's internal files directory and makes its work
 * and media subfolders there. init must run before any getPath call, because both getPath methods
 * resolve against the root it sets; FSDump's init, for one, reads the ROOT path. Each enum
 * constant carries its subfolder name, so adding a constant is enough for init to create that
 * folder.
 */
package com.obrilor.video.config;

import android.content.Context;

import com.obrilor.video.fudid.FSAppType;

import java.io.File;

/**
 * The app's work and media folders, under the app's storage in a folder named for the app type.
 */
public class FSDirMgmt {

    public enum WorkDir {
        /**
         * The empty name resolves to the root itself, so ROOT's path is the app-type folder.
         */
        ROOT(""),
        CACHE_IMG("cache_img"),
        AD_APK("ad_apk");

        private final String name;

        WorkDir(String name) {
            this.name = name;
        }
    }

    public enum MediaDir {
        MEDIA("media");

        private final String name;

        MediaDir(String name) {
            this.name = name;
        }
    }

    private static FSDirMgmt instance;
    private File mRoot;

    public static synchronized FSDirMgmt getInstance() {
        if (instance == null) {
            instance = new FSDirMgmt();
        }
        return instance;
    }

    public void init(Context context, FSAppType appType) {
        mRoot = new File(context.getFilesDir(), appType.getName());
        for (WorkDir dir : WorkDir.values()) {
            new File(getPath(dir)).mkdirs();
        }
        for (MediaDir dir : MediaDir.values()) {
            new File(getPath(dir)).mkdirs();
        }
    }

    public String getPath(WorkDir dir) {
        return new File(mRoot, dir.name).getAbsolutePath();
    }

    public String getPath(MediaDir dir) {
        return new File(mRoot, dir.name).getAbsolutePath();
    }

    /**
     * Empties the AD_APK folder.
     */
    public void clean() {
        File[] files = new File(getPath(WorkDir.AD_APK)).listFiles();
        if (files != null) {
            for (File file : files) {
                // File.delete fails on a non-empty subfolder, so only files and empty folders go.
                file.delete();
            }
        }
    }
}
