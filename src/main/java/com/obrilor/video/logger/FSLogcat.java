/*
 * Each method writes the message to the Android log at its level, then passes the same tag and
 * text to the shared FSLogger.
 */
package com.obrilor.video.logger;

import android.util.Log;

/**
 * Writes to the system log and to FSLogger.
 */
public class FSLogcat {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        FSLogger.getInstance().log(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
        // FSLogger takes text only, so the stack trace follows the message after a newline.
        FSLogger.getInstance().log(tag, msg + "\n" + Log.getStackTraceString(tr));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        FSLogger.getInstance().log(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        FSLogger.getInstance().log(tag, msg);
    }
}
