/*
 * Schedules a flush of FSLogger on the FSTimer thread every 60 seconds, the first one a minute
 * after init. FSTimer.init must have run before, since schedule uses its timer.
 */
package com.obrilor.video.report;

import com.obrilor.video.logger.FSLogger;
import com.obrilor.video.task.FSTimer;

import java.util.TimerTask;

/**
 * Flushes the logger now and then on the shared timer.
 */
public class FSReporter {
    private static final long PERIOD = 60 * 1000L;

    private static FSReporter instance;

    public static synchronized FSReporter getInstance() {
        if (instance == null) {
            instance = new FSReporter();
        }
        return instance;
    }

    public void init() {
        FSTimer.getInstance().schedule(new TimerTask() {
            @Override
            public void run() {
                FSLogger.getInstance().flush();
            }
        }, PERIOD, PERIOD);
    }
}
