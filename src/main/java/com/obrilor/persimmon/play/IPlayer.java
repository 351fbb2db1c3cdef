/*
 * The calls an activity makes on its player view: lifecycle forwarding, screen mode,
 * special-button visibility, and playing a download or a local path.
 */
package com.obrilor.persimmon.play;

import android.app.Activity;

/**
 * A player view as its activity drives it.
 */
public interface IPlayer {
    void onPause();

    void onResume();

    void onDestroy();

    void setActivity(Activity activity);

    void setScreenMode(boolean full);

    void setSpecialBtnVisible(boolean shareVisible, boolean collectVisible);

    void playDownload(PlayDownloadData data);

    void playLocal(String path);
}
