/*
 * Holds a cached thread pool for immediate tasks and a one-thread scheduler for delayed ones. init
 * must run before submit or submitDelay, because both use the fields it sets.
 */
package com.obrilor.video.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The shared background pool.
 */
public class FSExecutor {
    private static FSExecutor instance;
    private ExecutorService mPool;
    private ScheduledExecutorService mScheduler;

    public static synchronized FSExecutor getInstance() {
        if (instance == null) {
            instance = new FSExecutor();
        }
        return instance;
    }

    public void init() {
        mPool = Executors.newCachedThreadPool();
        mScheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public void submit(Runnable task) {
        mPool.execute(task);
    }

    public void submitDelay(Runnable task, long delayMillis) {
        // The scheduler has one thread, so delayed tasks run one after another and a slow task
        // holds back the next.
        mScheduler.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
