/*
 * Reads the app's version name.
 */
package com.obrilor.persimmon.util;

import android.content.Context;

public class FSAppInformation {

    /**
     * The version name from the package manager; empty when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
