/*
 * Lazy singleton that builds a text/plain ACTION_SEND intent and starts it through a chooser.
 */
package com.obrilor.persimmon.util;

import android.app.Activity;
import android.content.Intent;

import com.obrilor.video.entity.FSKKSubStanceEntity;

/**
 * Sends a video's name and share link through Android's share chooser.
 */
public class FsShareUtil {
    private static FsShareUtil instance;

    public static synchronized FsShareUtil getInstance() {
        if (instance == null) {
            instance = new FsShareUtil();
        }
        return instance;
    }

    public void share(Activity activity, FSKKSubStanceEntity.KKVideo video) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, video.getName());
        // The text is the name, a space and the share link, such as Cat followed by a space and
        // the link.
        send.putExtra(Intent.EXTRA_TEXT, video.getName() + " " + video.getShare());
        // The video name also serves as the chooser's title.
        activity.startActivity(Intent.createChooser(send, video.getName()));
    }
}
