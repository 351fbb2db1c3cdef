/*
 * The callbacks DownloadManager posts for each download event. Every method receives the live
 * record.
 */
package com.obrilor.persimmon.download;

import com.obrilor.video.entity.FSKKDownloadEntity;

/**
 * Told of each download event, on the main thread.
 */
public interface DownloadObserver {
    /**
     * When the user resumes, resumeByUser arrives before onWaiting. When the user pauses,
     * pauseByUser arrives before onPause.
     */
    void resumeByUser(FSKKDownloadEntity entity);

    void pauseByUser(FSKKDownloadEntity entity);

    void onWaiting(FSKKDownloadEntity entity);

    void onProgress(FSKKDownloadEntity entity);

    void onPause(FSKKDownloadEntity entity);

    void onFinish(FSKKDownloadEntity entity);

    void onError(FSKKDownloadEntity entity);

    void onDeleted(FSKKDownloadEntity entity);

    void onAdd(FSKKDownloadEntity entity);
}
