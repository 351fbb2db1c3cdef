/*
 * Lazy singleton that starts the analytics agent.
 */
package com.obrilor.persimmon.util;

import android.content.Context;

import com.obrilor.video.config.FSConfig;
import com.umeng.analytics.AnalyticsAgent;

/**
 * Sets up the analytics SDK for the app, with its channel from FSConfig.
 */
public class FSUMeng {
    private static FSUMeng instance;

    public static synchronized FSUMeng getInstance() {
        if (instance == null) {
            instance = new FSUMeng();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is used rather than the caller's. A missing channel key passes
        // null, since getProperty returns null.
        AnalyticsAgent.init(context.getApplicationContext(), FSConfig.getInstance().getString(FSConfig.ConfigID.CHANNEL_ID));
    }
}
