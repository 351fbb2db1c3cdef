/*
 * Immutable holder of the app type and version passed to its constructor; nothing here checks
 * either for null.
 */
package com.obrilor.video.init;

import com.obrilor.video.fudid.FSAppType;

public class FSAppInfo {
    private final FSAppType appType;
    private final String version;

    public FSAppInfo(FSAppType appType, String version) {
        this.appType = appType;
        this.version = version;
    }

    public FSAppType getAppType() {
        return appType;
    }

    public String getVersion() {
        return version;
    }
}
