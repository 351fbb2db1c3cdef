/*
 * Installs a default uncaught-exception handler that writes each crash to its own dump_ file in
 * FSDirMgmt's ROOT folder, then hands the crash to whichever handler was installed before. init
 * must run after FSDirMgmt.init, because it resolves the folder once, and before upload, which
 * reads that folder. upload later sends each saved file to FSLogger and deletes it.
 */
package com.obrilor.video.exception;

import android.content.Context;
import android.util.Log;

import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.logger.FSLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the trace of an uncaught exception in a file in the work root before the default handler
 * runs; upload() passes the saved traces to FSLogger and deletes them.
 */
public class FSDump {
    private static final String TAG = "FSDump";
    private static final String PREFIX = "dump_";

    private static FSDump instance;
    private File mDir;

    public static synchronized FSDump getInstance() {
        if (instance == null) {
            instance = new FSDump();
        }
        return instance;
    }

    public void init(Context context) {
        mDir = new File(FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.ROOT));
        // Captured before it is replaced, so the usual crash handling still runs after the file is
        // written.
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                save(thread, ex);
                if (next != null) {
                    next.uncaughtException(thread, ex);
                }
            }
        });
    }

    private void save(Thread thread, Throwable ex) {
        try {
            // The millisecond time keeps names apart unless two crashes fall in the same
            // millisecond, in which case the later write replaces the earlier file.
            FileOutputStream out = new FileOutputStream(new File(mDir, PREFIX + System.currentTimeMillis() + ".txt"));
            try {
                out.write((thread.getName() + "\n" + Log.getStackTraceString(ex)).getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write is only logged, so the crash still reaches the previous handler.
            Log.e(TAG, "dump not saved", e);
        }
    }

    public void upload() {
        File[] files = mDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(PREFIX)) {
                try {
                    FSLogger.getInstance().log(TAG, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                    // The file is deleted only after FSLogger.log returns; a file that can't be
                    // read stays for the next upload.
                    file.delete();
                } catch (IOException e) {
                    Log.e(TAG, "dump not read", e);
                }
            }
        }
    }
}
