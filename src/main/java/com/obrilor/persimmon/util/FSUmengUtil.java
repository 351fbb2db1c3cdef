/*
 * Lazy singleton that sends fixed analytics events, each with one string value.
 */
package com.obrilor.persimmon.util;

import android.content.Context;

import com.umeng.analytics.AnalyticsAgent;

/**
 * The app's analytics events, each sent with the video id (or the start time).
 */
public class FSUmengUtil {
    private static FSUmengUtil instance;

    public static synchronized FSUmengUtil getInstance() {
        if (instance == null) {
            instance = new FSUmengUtil();
        }
        return instance;
    }

    public void initReport(Context context, String startTime) {
        // The event names are fixed strings, and the second argument is the value sent with the
        // event.
        AnalyticsAgent.onEvent(context, "init", startTime);
    }

    public void shareReport(Context context, String videoId) {
        AnalyticsAgent.onEvent(context, "share", videoId);
    }

    public void interestReport(Context context, String videoId) {
        AnalyticsAgent.onEvent(context, "interest", videoId);
    }

    public void unInterestReport(Context context, String videoId) {
        // Reported under its own event name, separate from interest.
        AnalyticsAgent.onEvent(context, "uninterest", videoId);
    }

    public void playReport(Context context, String videoId) {
        AnalyticsAgent.onEvent(context, "play", videoId);
    }
}
