/*
 * Wraps one daemon java.util.Timer, so its tasks do not keep the JVM running and run one at a time
 * on its thread. init must run before schedule.
 */
package com.obrilor.video.task;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The shared timer for periodic work.
 */
public class FSTimer {
    private static FSTimer instance;
    private Timer mTimer;

    public static synchronized FSTimer getInstance() {
        if (instance == null) {
            instance = new FSTimer();
        }
        return instance;
    }

    public void init() {
        mTimer = new Timer("FSTimer", true);
    }

    public void schedule(TimerTask task, long delayMillis, long periodMillis) {
        mTimer.schedule(task, delayMillis, periodMillis);
    }
}
