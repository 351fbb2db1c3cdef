/*
 * Collects timestamped lines in memory and passes each one to the registered transmits as it is
 * logged. flush appends the buffer to fs.log in the work root, and upload reads that whole file,
 * empties it and sends its text to the transmits in one piece. init must run first, since flush
 * and upload do nothing while the file is unset. The buffer and the file are guarded by the
 * instance lock, but transmits are always called outside it.
 */
package com.obrilor.video.logger;

import com.obrilor.video.config.FSDirMgmt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the log lines of this run, writes them to the log file in the work root on flush, and
 * passes each line to every LogTransmit. upload() hands the previous run's file to the transmits
 * and empties it.
 */
public class FSLogger {
    private static final String FILE_NAME = "fs.log";

    private static FSLogger instance;
    /**
     * Copy-on-write, so transmits can be added while log iterates over them without a lock.
     */
    private final List<LogTransmit> mTransmits = new CopyOnWriteArrayList<LogTransmit>();
    private final StringBuilder mBuffer = new StringBuilder();
    private File mFile;

    public static synchronized FSLogger getInstance() {
        if (instance == null) {
            instance = new FSLogger();
        }
        return instance;
    }

    public synchronized void init() {
        mFile = new File(FSDirMgmt.getInstance().getPath(FSDirMgmt.WorkDir.ROOT), FILE_NAME);
    }

    public void addLogTransmit(LogTransmit transmit) {
        mTransmits.add(transmit);
    }

    public void log(String tag, String msg) {
        // A line reads like "1712 TAG: msg", with the millisecond clock first.
        String line = System.currentTimeMillis() + " " + tag + ": " + msg;
        synchronized (this) {
            mBuffer.append(line).append('\n');
        }
        for (LogTransmit transmit : mTransmits) {
            transmit.transmit(line);
        }
    }

    public synchronized void flush() {
        if (mFile == null || mBuffer.length() == 0) {
            return;
        }
        try {
            write(mBuffer.toString(), true);
            // The buffer is cleared only after a successful write, so lines from a failed flush
            // are written by the next one.
            mBuffer.setLength(0);
        } catch (IOException e) {
            android.util.Log.e("FSLogger", "flush failed", e);
        }
    }

    public void upload() {
        String log;
        synchronized (this) {
            if (mFile == null || mFile.length() == 0) {
                return;
            }
            try {
                log = new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.UTF_8);
                // Truncates the file. If the read fails first, nothing is removed, and if
                // truncating fails, nothing is sent.
                write("", false);
            } catch (IOException e) {
                android.util.Log.e("FSLogger", "upload failed", e);
                return;
            }
        }
        for (LogTransmit transmit : mTransmits) {
            transmit.transmit(log);
        }
    }

    private void write(String text, boolean append) throws IOException {
        OutputStream out = new FileOutputStream(mFile, append);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public interface LogTransmit {
        void transmit(String log);
    }
}
