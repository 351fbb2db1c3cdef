/*
 * Each play() call throws away the previous MediaPlayer, makes a new one, sets its source from the
 * path and prepares it asynchronously. The prepared listener sets mPrepared and starts playback.
 * Until then, the getters return 0 and pause and start do nothing. The last display holder is
 * kept, so a surface that arrives before or after play() is attached either way.
 */
package com.obrilor.persimmon.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * android.media.MediaPlayer on a plain path, a file:// or a content:// URI; it starts once
 * prepared.
 */
public class FSAppPlayer {
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private SurfaceHolder mDisplay;

    public void play(Context context, String path, MediaPlayer.OnCompletionListener onCompletion) throws IOException {
        // Releasing first means a new play() never leaves an older player running alongside.
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mp.start();
            }
        });
        mPlayer.setOnCompletionListener(onCompletion);
        if (path.startsWith("content://")) {
            mPlayer.setDataSource(context, Uri.parse(path));
        } else {
            mPlayer.setDataSource(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
        }
        if (mDisplay != null) {
            mPlayer.setDisplay(mDisplay);
        }
        // Returns at once; playback begins in the prepared listener.
        mPlayer.prepareAsync();
    }

    public void setDisplay(SurfaceHolder holder) {
        mDisplay = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    public int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public void pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void start() {
        if (mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Cleared even when there was no player, so the getters return 0 after release.
        mPrepared = false;
    }
}
