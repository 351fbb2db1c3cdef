/*
 * Stacks a full-size SurfaceView and three ImageButtons in a FrameLayout over one FSAppPlayer.
 * Surface callbacks hand the holder to the player. Button clicks, screen-mode changes and the end
 * of playback go to the IPlayCallback. setMessager must therefore be called before the user can
 * click and before any video ends, since mCallback is used without a null check. The host activity
 * forwards its lifecycle through onPause, onResume and onDestroy.
 */
package com.obrilor.persimmon.play;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obrilor.video.logger.FSLogcat;

/**
 * The player view: a surface, a back-to-small-screen control and the two special controls (share
 * and collect), over an FSAppPlayer.
 */
public class FSPlayerView extends FrameLayout implements IPlayer, View.OnClickListener {
    private static final String TAG = "FSPlayerView";

    private final FSAppPlayer mPlayer = new FSAppPlayer();
    /**
     * Used to move playback requests onto the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ImageButton mBack;
    private final ImageButton mShare;
    private final ImageButton mCollect;
    private IPlayCallback mCallback;
    /**
     * Optional. Without it, setScreenMode still informs the callback but leaves the window flags
     * alone.
     */
    private Activity mActivity;

    public FSPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        // Added first, so the buttons added later are drawn above the surface.
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A surface created after play() has started is still attached, because
                // FSAppPlayer passes the holder on to a live player.
                mPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The player is detached when its surface goes away.
                mPlayer.setDisplay(null);
            }
        });
        mBack = addButton(android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.LEFT);
        mShare = addButton(android.R.drawable.ic_menu_share, Gravity.TOP | Gravity.RIGHT);
        mCollect = addButton(android.R.drawable.btn_star, Gravity.BOTTOM | Gravity.RIGHT);
    }

    private ImageButton addButton(int icon, int gravity) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setOnClickListener(this);
        // The gravity pins each button to a corner: back top left, share top right, collect bottom
        // right.
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    public void setMessager(IPlayCallback callback) {
        mCallback = callback;
    }

    public FSAppPlayer getPlayer() {
        return mPlayer;
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            // The back control only ever leaves full screen.
            setScreenMode(false);
        } else if (v == mShare) {
            mCallback.share();
        } else if (v == mCollect) {
            mCallback.addCollection();
        }
    }

    @Override
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setScreenMode(boolean full) {
        if (mActivity != null) {
            // The window's fullscreen flag follows the mode.
            if (full) {
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (full) {
            mCallback.displayFullScrnMode();
        } else {
            mCallback.displaySmallScrnMode();
        }
    }

    @Override
    public void setSpecialBtnVisible(boolean shareVisible, boolean collectVisible) {
        // GONE rather than INVISIBLE, so a hidden button takes no space.
        mShare.setVisibility(shareVisible ? VISIBLE : GONE);
        mCollect.setVisibility(collectVisible ? VISIBLE : GONE);
    }

    @Override
    public void playDownload(PlayDownloadData data) {
        playLocal(data.getPath());
    }

    /**
     * May be called off the main thread: the player is started on it.
     */
    @Override
    public void playLocal(final String path) {
        // Posting to the main handler makes this safe to call from a worker thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mPlayer.play(getContext(), path, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // When playback ends, the host either plays the next item
                            // automatically or finishes the activity.
                            if (mCallback.hasNext()) {
                                mCallback.playNext(true);
                            } else {
                                mCallback.finishActivity();
                            }
                        }
                    });
                } catch (Exception e) {
                    // A source that cannot be opened is only logged, and the view stays without
                    // playback.
                    FSLogcat.e(TAG, "cannot play " + path + ": " + e);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // These are ignored while the player is unprepared.
        mPlayer.pause();
    }

    @Override
    public void onResume() {
        mPlayer.start();
    }

    @Override
    public void onDestroy() {
        // Releases the MediaPlayer. A later playLocal makes a new one.
        mPlayer.release();
    }
}
