/*
 * Application entry point that runs the one-time module setup in PersimmonInit, then deletes files
 * in the media directory that have no matching download record, and finally reports startup time
 * in milliseconds through initReport. The timing covers both setup and cleanup, because endTM is
 * read only after clearDirtyFiles returns.
 */
package com.obrilor.persimmon.mobile;

import android.app.Application;

import com.obrilor.persimmon.util.FSUmengUtil;
import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.local.FSLocal;
import com.obrilor.video.logger.FSLogcat;

import java.io.File;

public class PersimmonApplication extends Application {
    private final static String TAG = "PersimmonApplication";

    /*
     * (non-Javadoc)
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        long startTM = System.currentTimeMillis();
        FSLogcat.d(TAG, "Application startup, " + this);
        PersimmonInit.init(this);
        clearDirtyFiles();

        long endTM = System.currentTimeMillis();
        FSUmengUtil.getInstance().initReport(this, String.valueOf(endTM - startTM));
        FSLogcat.d(TAG, "Application startup success, time used: " + (endTM - startTM) + "ms");
    }

    /**
     * Useless download records are removed first, so each file is checked only against the records
     * that remain; any file whose absolute path has no record is deleted. listFiles returns null
     * when the path is not a readable directory, and then nothing is removed.
     */
    private void clearDirtyFiles() {
        FSLocal.getInstance().deleteKKDownloadUslessRecords();
        File downloadDir = new File(FSDirMgmt.getInstance().getPath(FSDirMgmt.MediaDir.MEDIA));
        File[] files = downloadDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!FSLocal.getInstance().existKKDownloadByPath(file.getAbsolutePath())) {
                file.delete();
            }
        }
    }
}
