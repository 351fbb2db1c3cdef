/*
 * Stand-in for the analytics SDK behind FSUMeng and FSUmengUtil, which is outside code and not
 * rebuilt here. It keeps each event it is given in analytics_events.log in the app's files folder.
 */
package com.umeng.analytics;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AnalyticsAgent {
    private static String sChannel;

    public static void init(Context context, String channel) {
        sChannel = channel;
    }

    public static synchronized void onEvent(Context context, String event, String value) {
        String line = System.currentTimeMillis() + "\t" + sChannel + "\t" + event + "\t" + value + "\n";
        try {
            OutputStream out = new FileOutputStream(new File(context.getFilesDir(), "analytics_events.log"), true);
            try {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            android.util.Log.e("AnalyticsAgent", "event not kept", e);
        }
    }
}
