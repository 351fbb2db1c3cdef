/*
 * addDownload stores a new record through FSLocal to get its id, then start() registers a Task
 * under the video id in mTasks and submits it to FSExecutor. On a worker thread, the Task asks for
 * the bytes after those already in the file, appends them to the save path, and saves and reports
 * progress as it goes. pause, pauseAll and delete remove the task from mTasks and set its stopped
 * flag, which the read loop checks. mTasks is the shared state: a video id is present only while a
 * task owns that download. Every event goes through tell(), which posts to a main-thread handler,
 * so init() must run before any download is added, paused, resumed or deleted.
 */
package com.obrilor.persimmon.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrilor.video.config.FSDirMgmt;
import com.obrilor.video.entity.FSKKDownloadEntity;
import com.obrilor.video.entity.FSKKSubStanceEntity;
import com.obrilor.video.local.FSLocal;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.task.FSExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads videos into the media folder, off the main thread, resuming from the bytes already on
 * disk. Records are kept through FSLocal; observers are told on the main thread.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";

    /**
     * Status codes stored in each record. WAITING lasts from start() until the server answers,
     * DOWNLOADING lasts while bytes arrive, and PAUSE, ERROR and FINISH are the three ways a task
     * ends.
     */
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_FINISH = 5;

    /**
     * Minimum gap in milliseconds between saved progress writes and PROGRESS events.
     */
    private static final long PROGRESS_INTERVAL = 300;
    /**
     * 15000 ms, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * One value per DownloadObserver method; tell() maps each value to exactly one callback.
     */
    private enum Event {
        ADD, WAITING, PROGRESS, PAUSE, PAUSE_BY_USER, RESUME_BY_USER, FINISH, ERROR, DELETED
    }

    private static DownloadManager instance;
    /**
     * A copy-on-write list, so an observer may add or remove observers from inside a callback
     * without disturbing the loop in tell().
     */
    private final List<DownloadObserver> mObservers = new CopyOnWriteArrayList<DownloadObserver>();
    /** The running downloads by video id. */
    private final Map<String, Task> mTasks = new ConcurrentHashMap<String, Task>();
    /**
     * Null until init(). tell() posts to this handler, so an event raised before init() throws
     * NullPointerException.
     */
    private Handler mHandler;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The handler is bound to the main looper, so observer callbacks run on the main thread
        // whatever thread raised the event.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void addObserver(DownloadObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(DownloadObserver observer) {
        mObservers.remove(observer);
    }

    public void addDownload(FSKKSubStanceEntity.KKVideo video) {
        FSKKDownloadEntity entity = new FSKKDownloadEntity();
        entity.setVideoId(video.getId());
        entity.setName(video.getName());
        entity.setStill(video.getStill());
        entity.setDuration(video.getDuration());
        entity.setTotalSize(video.getSize());
        entity.setStatus(STATUS_WAITING);
        entity.setDownloadUrls(Collections.singletonList(video.getPlayUrl().getUrl()));
        // The file is named after the video id inside the media folder; for example, id 42 is
        // saved as 42.mp4. Only the play URL is used as a download address.
        entity.setSavePath(new File(FSDirMgmt.getInstance().getPath(FSDirMgmt.MediaDir.MEDIA),
                video.getId() + ".mp4").getAbsolutePath());
        entity.setCreateTime(System.currentTimeMillis());
        // The id returned by FSLocal is set before ADD is told, so observers and later updates
        // work with the stored record.
        entity.setId(FSLocal.getInstance().addKKDownlod(entity));
        tell(Event.ADD, entity);
        start(entity);
    }

    /**
     * The user's pause.
     */
    public void pause(FSKKDownloadEntity entity) {
        // When the download is running, stop() returns the task's own entity, so observers get the
        // object the worker has been updating rather than the possibly older copy passed in.
        // PAUSE_BY_USER is posted before PAUSE.
        FSKKDownloadEntity paused = stop(entity);
        tell(Event.PAUSE_BY_USER, paused);
        tell(Event.PAUSE, paused);
    }

    /**
     * The network's pause: every running download stops; the cards show the network's state
     * themselves.
     */
    public void pauseAll() {
        // ConcurrentHashMap iteration tolerates stop() removing entries during the loop. No events
        // are told here.
        for (Task task : mTasks.values()) {
            stop(task.entity);
        }
    }

    /**
     * Continues a download that is neither finished nor running.
     */
    public void resume(FSKKDownloadEntity entity) {
        // A record in PAUSE or ERROR restarts, and the worker continues from the file's current
        // length.
        if (entity.getStatus() == STATUS_FINISH || mTasks.containsKey(entity.getVideoId())) {
            return;
        }
        tell(Event.RESUME_BY_USER, entity);
        start(entity);
    }

    /**
     * Stops the download and deletes its file and its record.
     */
    public void delete(FSKKDownloadEntity entity) {
        // Once stopped is set, the worker ends its read loop at its next check and stays silent if
        // it then fails.
        Task task = mTasks.remove(entity.getVideoId());
        if (task != null) {
            task.stopped = true;
        }
        new File(entity.getSavePath()).delete();
        FSLocal.getInstance().deleteKKDownlod(entity.getId());
        tell(Event.DELETED, entity);
    }

    /**
     * Works whether or not a task is running. Without a task, the record passed in is the one that
     * is paused and saved.
     */
    private FSKKDownloadEntity stop(FSKKDownloadEntity entity) {
        Task task = mTasks.remove(entity.getVideoId());
        if (task != null) {
            task.stopped = true;
            entity = task.entity;
        }
        // A finished record keeps STATUS_FINISH, so a pause that arrives after completion does not
        // turn it back into a paused record.
        if (entity.getStatus() != STATUS_FINISH) {
            entity.setStatus(STATUS_PAUSE);
            FSLocal.getInstance().updateKKDownlod(entity);
        }
        return entity;
    }

    private void start(FSKKDownloadEntity entity) {
        Task task = new Task(entity);
        // The task is registered before it is submitted, so resume() sees it as running and
        // pause() can stop it even before the worker begins.
        mTasks.put(entity.getVideoId(), task);
        // WAITING is set on the in-memory record and told, but it is not saved here; the worker
        // saves DOWNLOADING once the server answers.
        entity.setStatus(STATUS_WAITING);
        tell(Event.WAITING, entity);
        FSExecutor.getInstance().submit(task);
    }

    private void tell(final Event event, final FSKKDownloadEntity entity) {
        // The entity posted is the live, mutable record, so by the time the callback runs an
        // observer may see a later curSize than when the event was raised.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver observer : mObservers) {
                    switch (event) {
                        case ADD: observer.onAdd(entity); break;
                        case WAITING: observer.onWaiting(entity); break;
                        case PROGRESS: observer.onProgress(entity); break;
                        case PAUSE: observer.onPause(entity); break;
                        case PAUSE_BY_USER: observer.pauseByUser(entity); break;
                        case RESUME_BY_USER: observer.resumeByUser(entity); break;
                        case FINISH: observer.onFinish(entity); break;
                        case ERROR: observer.onError(entity); break;
                        case DELETED: observer.onDeleted(entity); break;
                        default: break;
                    }
                }
            }
        });
    }

    private class Task implements Runnable {
        private final FSKKDownloadEntity entity;
        /**
         * Volatile, because it is set from the caller's thread and read by the worker in its read
         * loop.
         */
        private volatile boolean stopped;

        Task(FSKKDownloadEntity entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            try {
                download();
            } catch (IOException e) {
                FSLogcat.e(TAG, "download of " + entity.getVideoId() + " failed: " + e);
                // A failure after stop() is not reported, because the stopper has already set and
                // saved the status.
                if (!stopped) {
                    mTasks.remove(entity.getVideoId());
                    entity.setStatus(STATUS_ERROR);
                    FSLocal.getInstance().updateKKDownlod(entity);
                    tell(Event.ERROR, entity);
                }
            }
        }

        private void download() throws IOException {
            File file = new File(entity.getSavePath());
            long done = file.length();
            HttpURLConnection conn = (HttpURLConnection) new URL(entity.getDownloadUrls().get(0)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Resumes from what is on disk. For example, with 4194304 bytes already saved the
            // request carries Range: bytes=4194304-.
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            try {
                int code = conn.getResponseCode();
                // A 416 answer means the range begins at or past the end. It counts as finished
                // only when the file length equals the recorded total; any other 416 becomes the
                // IOException below.
                if (code == 416 && done > 0 && done == entity.getTotalSize()) {
                    finish(done);
                    return;
                }
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                // A 200 answer ignores the range, so the count restarts at zero and the file is
                // overwritten from its start.
                if (!append) {
                    done = 0;
                }
                // getContentLengthLong returns -1 when the length is unknown; the recorded total
                // is then kept. Example: 4 MB on disk plus a 206 with 6 MB of content gives a
                // total of 10 MB.
                long length = conn.getContentLengthLong();
                if (length > 0) {
                    entity.setTotalSize(done + length);
                }
                entity.setCurSize(done);
                entity.setStatus(STATUS_DOWNLOADING);
                // Saved before reading, so the DOWNLOADING status and the new total survive even
                // if the transfer fails at once.
                FSLocal.getInstance().updateKKDownlod(entity);
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buf = new byte[16 * 1024];
                    long told = 0;
                    int n;
                    // stopped is checked before each read, so a stop takes effect after at most
                    // one 16 KB buffer, or after a read timeout while waiting for data.
                    while (!stopped && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        entity.setCurSize(done);
                        // told starts at 0, so the first chunk always saves and reports progress;
                        // after that, updates come at most about every 300 ms.
                        if (System.currentTimeMillis() - told > PROGRESS_INTERVAL) {
                            told = System.currentTimeMillis();
                            FSLocal.getInstance().updateKKDownlod(entity);
                            tell(Event.PROGRESS, entity);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // The loop ends either at the end of the stream or on a stop, and only the end of
                // the stream finishes the download.
                if (!stopped) {
                    finish(done);
                }
            } finally {
                conn.disconnect();
            }
        }

        /**
         * The total is set to the bytes actually received, so progress reads 100% even when that
         * differs from the announced length. PROGRESS is posted before FINISH.
         */
        private void finish(long size) {
            mTasks.remove(entity.getVideoId());
            entity.setCurSize(size);
            entity.setTotalSize(size);
            entity.setStatus(STATUS_FINISH);
            FSLocal.getInstance().updateKKDownlod(entity);
            tell(Event.PROGRESS, entity);
            tell(Event.FINISH, entity);
        }
    }
}
