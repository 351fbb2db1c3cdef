/*
 * Full-screen player screen for a single local video. onCreate binds the player view and its
 * callback, then reads the intent: with ACTION_SCAN the path comes from the DATA_KEY extra,
 * otherwise from the intent's data URI, and a missing value finishes the activity. onResume
 * submits playback to FSExecutor with a 1200 ms delay, at most once per instance. Leaving by back,
 * the close callback or small-screen mode sets a result telling the caller whether more than 70
 * percent of the video was watched.
 */
package com.obrilor.persimmon.mobile.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.obrilor.persimmon.mobile.R;
import com.obrilor.persimmon.play.FSAppPlayer;
import com.obrilor.persimmon.play.FSPlayerView;
import com.obrilor.persimmon.play.IPlayCallback;
import com.obrilor.persimmon.play.IPlayer;
import com.obrilor.persimmon.play.PlayDownloadData;
import com.obrilor.video.logger.FSLogcat;
import com.obrilor.video.task.FSExecutor;

public class LocalPlayActivity extends FragmentActivity {
    private static final String TAG = "LocalPlayerActivity";

    public static final String ACTION_FLAG = "from_type";

    public static final int ACTION_DOWNLOAD = 1; // 从下载的
    public static final int ACTION_SCAN = 2; // 从sd上扫描到的视频

    public static final String DATA_KEY = "rwa_data"; // intent存放数据的key

    private FSPlayerView playerView;

    private IPlayer mIPlayer;

    private boolean mIsStartPlay;

    private String mLocalFilePath;

    private static final long mDelayMilliSecond = 1200L;

    private boolean mIsFromDownload = false;

    private PlayDownloadData mPlayDownloadData;

    /**
     * Result code set by recordPlayPos together with the showDelete extra.
     */
    private static final int RESULT_CODE = 200;// activity回传

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FSLogcat.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_player);

        initLocalPlayerView();
        // An exception while reading the intent finishes the activity; a false return needs no
        // finish here because every path that returns false has already called finish.
        try {
            if (!initData()) {
                FSLogcat.d(TAG, "onCreate() failed to initialize Data!!!! ");
            }
        } catch (Exception e) {
            FSLogcat.d(TAG, "onCreate()", e);
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (mIPlayer != null) {
            mIPlayer.onPause();
        }
        super.onPause();
    }

    /**
     * 初始化本地播放view
     */
    private void initLocalPlayerView() {
        playerView = (FSPlayerView) findViewById(R.id.local_player_view);
        playerView.setMessager(mPlayCallback);
        // The view itself is the IPlayer, so the lifecycle calls forwarded in onPause, onResume
        // and onDestroy reach the same object that plays the video.
        mIPlayer = playerView;
        mIPlayer.setActivity(this);
        mIPlayer.setScreenMode(true);// 全屏
        mIPlayer.setSpecialBtnVisible(false, false);
    }

    /**
     * 获取夫Activity传递的数据
     */
    private boolean initData() {
        boolean ret = false;
        Intent localData = getIntent();

        if (localData == null) {
            FSLogcat.d(TAG, "initData() localData is null");
            finish();
        } else {
            final int action = localData.getIntExtra(ACTION_FLAG, 0);

            // ACTION_SCAN reads the path extra; any other value, including the default 0 when the
            // extra is absent, falls back to the intent's data URI.
            switch (action) {
                case ACTION_SCAN:
                    ret = initDownloadScanData(localData);
                    break;
                default:
                    ret = initLocalFileData(localData);
                    break;
            }
        }

        return ret;
    }

    /**
     * 接受从下载管理页面和本地视频扫描页面传递过来的数据
     */
    private boolean initDownloadScanData(Intent localData) {
        boolean ret = false;
        mIsFromDownload = false;
        mLocalFilePath = localData.getStringExtra(DATA_KEY);

        FSLogcat.d(TAG, "initDownloadScanData() mLocalFilePath :" + mLocalFilePath);
        // TextUtils.isEmpty treats null as empty, so a missing extra and an empty string both
        // finish the activity and return false.
        if (TextUtils.isEmpty(mLocalFilePath)) {
            FSLogcat.d(TAG, "initDownloadScanData() mLocalFilePath is illeage!");
            finish();
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * 接受第三方传递过来的数据
     */
    private boolean initLocalFileData(Intent localData) {
        boolean ret = false;
        mIsFromDownload = false;

        Uri uri = localData.getData();
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            FSLogcat.d(TAG, "initLocalFileData() uri is illeage!");
            finish();
        } else {
            ret = true;
            // The whole URI string becomes the path handed to playLocal, so a file URI keeps its
            // scheme prefix.
            mLocalFilePath = uri.toString();
        }

        return ret;

    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mIPlayer != null) {
            mIPlayer.onResume();
        }

        // 处理重复播放问题
        if (!mIsStartPlay) {
            // The flag is set before the delayed submit and never cleared, so coming back after a
            // pause only resumes the player and does not start playback a second time.
            mIsStartPlay = true;
            FSExecutor.getInstance().submitDelay(startPlayLocalVideo, mDelayMilliSecond);
        }
    }

    /**
     * Runs after the delay. Player exceptions are logged and swallowed, so a bad path leaves the
     * screen open rather than crashing. Both intent readers set mIsFromDownload to false, so the
     * playLocal branch is the one they lead to.
     */
    Runnable startPlayLocalVideo = new Runnable() {
        public void run() {
            FSLogcat.d(TAG, "startPlayLocalVideo runnable is start!");
            if (mIsFromDownload) {
                try {
                    mIPlayer.playDownload(mPlayDownloadData);
                } catch (Exception e) {
                    FSLogcat.e(TAG, "startPlayLocalVideo runnable playDownload error:" + e.getMessage());
                }
            } else {
                try {
                    mIPlayer.playLocal(mLocalFilePath);
                } catch (Exception e) {
                    FSLogcat.e(TAG, "startPlayLocalVideo runnable playLocal error:" + e.getMessage());
                }
            }
        }
    };

    /**
     * Only small-screen mode and finishActivity act, and both record the position before finishing
     * so the result is set before the activity closes; the other callbacks are empty and hasNext
     * always returns false.
     */
    IPlayCallback mPlayCallback = new IPlayCallback() {

        @Override
        public void setParentView(ViewGroup parentView, ParentType parentType) {

        }

        @Override
        public void displaySmallScrnMode() {
            recordPlayPos();
            finish();
        }

        @Override
        public void displayFullScrnMode() {
        }

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public void playNext(boolean isAuto) {

        }

        @Override
        public String getNextTitleStr() {
            return null;
        }

        @Override
        public void share() {

        }

        @Override
        public void addCollection() {

        }

        @Override
        public boolean hasCollected() {
            return false;
        }

        @Override
        public void lockScreen(boolean lock) {
        }

        @Override
        public void praise() {

        }

        @Override
        public void finishActivity() {
            recordPlayPos();
            finish();
        }
    };


    /**
     * Uses integer math: position 75000 of duration 100000 gives 75, above 70, so showDelete is
     * true, while 70000 gives exactly 70 and stays false. A zero duration skips the division and
     * reports false. With a null player the result carries no extra; with a null view no result is
     * set.
     */
    private void recordPlayPos() {
        if (null != playerView) {
            FSAppPlayer appPlayer = playerView.getPlayer();
            Intent intent = new Intent();
            if (null != appPlayer) {
                int currentPos = appPlayer.getCurrentPosition();
                int total = appPlayer.getDuration();
                if (0 != total) {
                    boolean showDelete = (currentPos * 100) / total > 70;
                    intent.putExtra("showDelete", showDelete);
                } else {
                    intent.putExtra("showDelete", false);
                }
            }
            setResult(RESULT_CODE, intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (mIPlayer != null) {
            mIPlayer.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, otherwise the caller would
        // not receive showDelete.
        recordPlayPos();
        super.onBackPressed();
    }


}
