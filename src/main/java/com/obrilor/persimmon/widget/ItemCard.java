/*
 * Shows one video picked for a slot index: it fetches a video for the slot, resolves a playable
 * address in two more requests, starts a background download, shows its progress and plays the
 * file once finished. The current video and its download record are also stored locally per slot,
 * so a new card for the same index picks up where the last one stopped. Download progress and
 * network changes arrive through observers registered in init and removed in destroy. Without
 * Wi-Fi nothing is fetched; when Wi-Fi returns, an unfinished download is resumed or a new video
 * fetched. The countdown overlay opened by showDeleteView either keeps the video or, when time
 * runs out, drops it and fetches a replacement.
 */
package com.obrilor.persimmon.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilor.http.FSHttpParams;
import com.obrilor.persimmon.download.DownloadManager;
import com.obrilor.persimmon.download.DownloadObserver;
import com.obrilor.persimmon.download.PlayListEntity;
import com.obrilor.persimmon.mobile.R;
import com.obrilor.persimmon.mobile.view.LocalPlayActivity;
import com.obrilor.persimmon.mobile.view.MainFragment;
import com.obrilor.persimmon.util.FSImageLoader;
import com.obrilor.persimmon.util.FSUmengUtil;
import com.obrilor.video.das.FSDas;
import com.obrilor.video.das.FSDasReq;
import com.obrilor.video.das.FSHandler;
import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.entity.FSKKDownloadEntity;
import com.obrilor.video.entity.FSKKSubStanceEntity;
import com.obrilor.video.entity.FSVideoPlayEntity;
import com.obrilor.video.exception.FSDasException;
import com.obrilor.video.fudid.FSUdid;
import com.obrilor.video.local.FSLocal;
import com.obrilor.video.net.FSNetMonitor;
import com.obrilor.video.net.FSNetObserver;
import com.obrilor.video.util.FSDevice;
import com.obrilor.video.util.FSScreen;

import java.util.List;

public class ItemCard extends LinearLayout implements View.OnClickListener, PlayAfterLayout.OnPlayAfterListener{

    protected static final String TAG = "ItemCard";
    private View mView;
    private RelativeLayout mContainer;
    private ImageView mStill;
    private View mLoadingView;
    private ImageView mPlay;
    private ImageView mNoWifi;
    private TextView  mTitle;
    private TextView  mSize;
    private CircleProgress  mProgress;
    private TextView mDuration;
    private PlayAfterLayout mPlayAfterLayout;

    private FSKKSubStanceEntity.KKVideo mVideo;
    private FSKKDownloadEntity mDownloadEntity;
    private DownloadManager mDownloadManager;
    private int mIndex;
    private Fragment mFragment;
    /**
     * True until the first fetch ends, whether by success, empty answer, failure or no Wi-Fi; the
     * network observer refetches only after that, so it does not start a second request while the
     * first is still running.
     */
    private boolean firstRequest = true;
    private AnimationDrawable mLoadingAnimation;


    /**
     * Receives the answer for this slot's video request started in getData and decides whether to
     * download it.
     */
    private FSHandler mGetVideoHandler = new FSHandler() {
        @Override
        public void onSuccess(SResp sresp) {
            FSKKSubStanceEntity videoListEntity = (FSKKSubStanceEntity) sresp.getEntity();
            if(videoListEntity != null){
                // Only the first entry of the answer is used.
                List<FSKKSubStanceEntity.KKVideo> datas = videoListEntity.getContents();
                // An answer without entries ends the fetch like a failure.
                if(datas == null || datas.isEmpty()){
                    firstRequest = false;
                    return;
                }
                mVideo = datas.get(0);
                firstRequest = false;

                // A video that already has a download record is not downloaded again: getData
                // drops it and asks the server for another.
                boolean hasCached =FSLocal.getInstance().existFSKKDownloadEntity(mVideo.getId());
                if(hasCached){
                    getData();
                }else{
                    getPlayUrl();
                }
            }
        }

        @Override
        public void onFailed(EResp eresp) {
            // A failed fetch leaves mVideo null, so a later Wi-Fi notification can retry through
            // the network observer.
            firstRequest = false;
            Log.e(TAG, eresp.getErrMsg());
        }
    };

    /**
     * Download events for every video arrive here; each handler acts only when the event's video
     * id equals this card's video id.
     */
    private DownloadObserver mObserver = new DownloadObserver() {

        @Override
        public void resumeByUser(FSKKDownloadEntity entity) {

        }

        @Override
        public void pauseByUser(FSKKDownloadEntity entity) {

        }

        @Override
        public void onWaiting(FSKKDownloadEntity entity) {

        }

        @Override
        public void onProgress(FSKKDownloadEntity entity) {
            if(mVideo !=null && entity.getVideoId().equals(mVideo.getId())){
                mProgress.setProgress(entity.getPercent());
                // Keeps the latest record so pause, resume and the network observer act on its
                // current status.
                mDownloadEntity = entity;
            }
        }

        @Override
        public void onPause(FSKKDownloadEntity entity) {
            if(mVideo !=null && entity.getVideoId().equals(mVideo.getId())){
                showPauseViews();
            }
        }

        @Override
        public void onFinish(FSKKDownloadEntity entity) {
            if(mVideo !=null && entity.getVideoId().equals(mVideo.getId())){
                showFinishView();
            }
        }

        @Override
        public void onError(FSKKDownloadEntity entity) {
        }

        @Override
        public void onDeleted(FSKKDownloadEntity entity) {

        }

        @Override
        public void onAdd(FSKKDownloadEntity entity) {
        }
    };

    /**
     * Set when the network drops or leaves Wi-Fi and cleared once a refetch starts, so a run of
     * Wi-Fi notifications triggers at most one getData per reconnection.
     */
    private boolean needNotifyed = true;
    private FSNetObserver mNetObserver = new FSNetObserver(){
        @Override
        public void notify(NetAction netAction) {
            boolean available = netAction.isAvailable();
            // Wi-Fi counts only when the network is also available; every other state goes to the
            // else branch.
            if(available && netAction.isWifi()){
                // A finished download stays as it is.
                if(mDownloadEntity != null && DownloadManager.STATUS_FINISH != mDownloadEntity.getStatus()){
                    // A download the user paused stays paused across reconnects; only downloads
                    // paused without a tap are resumed.
                    if(!pauseByUser){
                        mDownloadManager.resume(mDownloadEntity);
                        showDownloadingViews();
                    }else{
                        showPauseViews();
                    }
                }
                // Refetches only when the first request has ended without giving a video, e.g. it
                // failed or the card started without Wi-Fi.
                if(needNotifyed && !firstRequest && mVideo == null){
                    getData();
                    needNotifyed = false;
                }
            }else{
                needNotifyed = true;

                // With no record, or an unfinished one, the no-Wi-Fi icon is shown; a finished
                // file stays playable offline.
                if(mDownloadEntity == null || DownloadManager.STATUS_FINISH != mDownloadEntity.getStatus()){
                    showNoWifi();
                }

            }
        }
    };
    private OnDataChangeListener onDataChangeListener;


    public ItemCard(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and starts loading; the index selects the stored
     * slot and the fragment receives the play result.
     */
    public ItemCard(Context context,Fragment fragment,int index) {
        super(context);
        this.mIndex  = index;
        this.mFragment = fragment;
        init(context);
    }

    public ItemCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Views must be found before visibility and data steps touch them; initData may already switch
     * to download views before the observers are added.
     */
    private void init(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.layout_video_item, null);
        mDownloadManager = DownloadManager.getInstance();
        addView(mView);
        initViews(mView);
        initViewVisiable();
        initData();
        initListeners();
    }

    private void initViews(View mView) {
        mContainer = (RelativeLayout) mView.findViewById(R.id.rl_container);
        LayoutParams container = (LayoutParams) mContainer.getLayoutParams();
        container.width = FSScreen.getScreenWidth(getContext());
        // Sizes the area to 16:9 of the screen width, e.g. 1080 px wide gives 1080*9/16 = 607 px
        // high after integer division.
        container.height =  container.width*9/16;

        mStill = (ImageView) mView.findViewById(R.id.iv_still);
        RelativeLayout.LayoutParams stillParam = (RelativeLayout.LayoutParams) mStill.getLayoutParams();
        stillParam.width = FSScreen.getScreenWidth(getContext());
        stillParam.height =  stillParam.width*9/16;

        mLoadingView = mView.findViewById(R.id.view_loading);
        mLoadingView.setBackgroundResource(R.drawable.loading);
        // The background is an animation drawable; it is started once in the first global layout
        // pass registered in initListeners.
        mLoadingAnimation = (AnimationDrawable) mLoadingView.getBackground();

        mPlay = (ImageView) mView.findViewById(R.id.iv_play);
        mNoWifi = (ImageView) mView.findViewById(R.id.iv_wireless);
        mTitle = (TextView) mView.findViewById(R.id.tv_title);
        mSize = (TextView) mView.findViewById(R.id.tv_size);
        mProgress = (CircleProgress) mView.findViewById(R.id.progress);
        mDuration = (TextView) mView.findViewById(R.id.tv_duration);
        mPlayAfterLayout = (PlayAfterLayout) mView.findViewById(R.id.playAfterLayout);
        // The countdown overlay gets the same 16:9 size so it covers the still image.
        RelativeLayout.LayoutParams mPlayAfterLayoutParam = (RelativeLayout.LayoutParams) mPlayAfterLayout.getLayoutParams();
        mPlayAfterLayoutParam.width = FSScreen.getScreenWidth(getContext());
        mPlayAfterLayoutParam.height =  mPlayAfterLayoutParam.width*9/16;

    }

    private void initListeners() {
        mDownloadManager.addObserver(mObserver);
        // Starts the loading animation after the first layout, then unregisters so later layouts
        // do not start it again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              mLoadingAnimation.start();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        FSNetMonitor.getInstance().addObserver(mNetObserver);

        mPlay.setOnClickListener(this);
        mProgress.setOnClickListener(this);
        mPlayAfterLayout.setOnPlayAfterListener(this);
    }

    private void initViewVisiable() {
        // Sets the starting state from the network type: the loading view and hint on Wi-Fi, the
        // no-Wi-Fi icon and hint otherwise; all other parts are hidden and the progress ring
        // reset.
        boolean hasWifi = FSDevice.Network.Type.WIFI.equals(FSDevice.Network.getType(getContext()));
        setViewVisiable(mLoadingView, hasWifi);
        setViewVisiable(mNoWifi, !hasWifi);
        setViewVisiable(mPlay, false);
        setViewVisiable(mSize, false);
        setViewVisiable(mProgress, false);
        setViewVisiable(mDuration, false);
        setViewVisiable(mPlayAfterLayout, false);
        mTitle.setText(hasWifi?R.string.loading_hint:R.string.no_wifi_hint);

        mProgress.setProgress(0);
        mProgress.setText(null);
        mStill.setImageResource(R.drawable.video_still_background);
    }

    private void showFinishView() {
        setViewVisiable(mLoadingView, false);
        setViewVisiable(mPlay, true);
        setViewVisiable(mNoWifi, false);
        setViewVisiable(mSize, true);
        setViewVisiable(mProgress, false);
        setViewVisiable(mDuration, true);
        setViewVisiable(mPlayAfterLayout, false);


        // Needs mVideo to be set; the duration is shown as given and the size is formatted by
        // long2Size.
        mDuration.setText(mVideo.getDuration());
        mSize.setText(long2Size(mVideo.getSize()));
        mTitle.setText(mVideo.getName());
        FSImageLoader.displayStill(mVideo.getStill(), mStill);
    }

    private void showDownloadingViews() {
        setViewVisiable(mPlay, false);
        setViewVisiable(mLoadingView, false);
        setViewVisiable(mNoWifi, false);
        setViewVisiable(mDuration, true);
        setViewVisiable(mSize, true);
        setViewVisiable(mProgress, true);
        setViewVisiable(mPlayAfterLayout, false);

        mDuration.setText(mVideo.getDuration());
        mSize.setText(long2Size(mVideo.getSize()));
        mTitle.setText(mVideo.getName());
        FSImageLoader.displayStill(mVideo.getStill(), mStill);
    }

    private void showNoWifi() {
        setViewVisiable(mNoWifi, true);
        setViewVisiable(mPlay, false);
        setViewVisiable(mLoadingView, false);
        setViewVisiable(mProgress, false);
    }

    private void showPauseViews() {
        setViewVisiable(mPlay, false);
        setViewVisiable(mLoadingView, false);
        setViewVisiable(mNoWifi, false);
        setViewVisiable(mSize, true);
        setViewVisiable(mProgress, true);
        setViewVisiable(mPlayAfterLayout, false);

        setViewVisiable(mProgress, true);
        // The ring shows the pause label; onClick clears it again when the user resumes.
        mProgress.setText(getContext().getResources().getString(R.string.pause));
    }

    /**
     * Opens the countdown overlay; its outcome comes back through onReplay, onKeep, onTicking and
     * onTickFinish.
     */
    public void showDeleteView(){
        setViewVisiable(mPlayAfterLayout, true);
        mPlayAfterLayout.show();
    }

    private void initData() {
        // Loads the video stored for this slot. Without one, or without a download record, a new
        // video is fetched. A finished download is shown as is; any other download is
        // resumed.
        mVideo  = FSLocal.getInstance().getPSMVideoByIndex(mIndex);
		if(mVideo == null){
			getData();
		}else{
            mDownloadEntity = FSLocal.getInstance().getKKDownloadByVideoId(mVideo.getId());
            if(mDownloadEntity == null){
                getData();
            }else{
                if (DownloadManager.STATUS_FINISH == mDownloadEntity.getStatus()) {
                   showFinishView();
                }else{
                    mDownloadManager.resume(mDownloadEntity);
                    showDownloadingViews();
                }
            }
		}
    }

    /**
     * Resets this slot and requests a new video whose answer goes to mGetVideoHandler; without
     * Wi-Fi no request is sent and the first-request phase ends, leaving mVideo null for the
     * network observer to refetch later.
     */
    private void getData() {
        // 清除缓存
        FSLocal.getInstance().deletePSMVideoByIndex(mIndex);
        // 清除下载中任务
        if (mDownloadEntity != null) {
            DownloadManager.getInstance().delete(mDownloadEntity);
        }
        // 删除本地收藏
        if(mVideo != null){
            FSLocal.getInstance().deleteKKFavorite(mVideo.getId());
        }
        // 清除内存变量
        mDownloadEntity = null;
        mVideo = null;
        // A new video starts without a user pause.
        pauseByUser = false;

        // The listener is told even when no request follows because Wi-Fi is missing.
        if(onDataChangeListener != null){
            onDataChangeListener.clean();
        }

        boolean hasWifi = FSDevice.Network.Type.WIFI.equals(FSDevice.Network.getType(getContext()));
        if(!hasWifi){
            firstRequest = false;
            return;
        }
        try {
            FSDas.getInstance().get(
                    FSDasReq.PSM_PI_WONDERFUL,
                    FSHttpParams.newParams()
                            .put("tm",String.valueOf(System.currentTimeMillis()))
                            .put("rand",String.valueOf(Math.random()*200))
                            .put("fudid", FSUdid.getInstance().get())
                            .put("index",String.valueOf(mIndex)),
                    mGetVideoHandler);
        } catch (FSDasException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hidden views use GONE, so they take no space in the layout.
     */
    private void setViewVisiable(View v, boolean show) {
        if(v != null){
            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Takes the last mp4 entry and resolves its playlist before starting the download. An answer
     * that comes after the card has moved on to another video is dropped; a failure drops the video,
     * so the network observer fetches another.
     */
    private void getPlayUrl() {
        // Captured so each answer can be compared with the video current when it arrives.
        final FSKKSubStanceEntity.KKVideo video = mVideo;
        try {
            FSDas.getInstance().get(FSDasReq.KK_PI_VIDEO_PLAY,
                    FSHttpParams.newParams().put("id", mVideo.getId()),
                    new FSHandler() {
                        @Override
                        public void onSuccess(SResp sresp) {
                            if(video != mVideo){
                                return;
                            }
                            FSVideoPlayEntity videoPlayEntity = (FSVideoPlayEntity) sresp.getEntity();
                            List<FSBaseEntity.Play> playList = videoPlayEntity.getMp4();
                            if(playList != null && playList.size() > 0){
                                // The last mp4 entry is taken, e.g. of three entries the one at
                                // position 2.
                                FSBaseEntity.Play play = playList.get(playList.size() - 1);
                                getPlayUrl(play);

                            }
                        }
                        @Override
                        public void onFailed(EResp eresp) {
                            if(video == mVideo){
                                makeToast(R.string.null_download_address);
                                mVideo = null;
                            }
                        }
                    });
        } catch (FSDasException e) {
            e.printStackTrace();
        }
    }


    private void getPlayUrl(final FSBaseEntity.Play play) {
        final FSKKSubStanceEntity.KKVideo video = mVideo;
        try {
            FSDas.getInstance().get(play.getHttp(),
                    PlayListEntity.class,
                    new FSHandler() {
                        @Override
                        public void onSuccess(SResp sresp) {
                            if(video != mVideo){
                                return;
                            }
                            PlayListEntity pe  = (PlayListEntity) sresp.getEntity();
                            List<FSKKSubStanceEntity.PlayUrl> playUrls = pe.getPlaylist();
                            if(playUrls != null && playUrls.size() > 0){
                                // Only the first playlist URL is used; the file size comes from
                                // the chosen mp4 entry.
                                FSKKSubStanceEntity.PlayUrl playUrl = playUrls.get(0);
                                mVideo.setSize(play.getFilesize());
                                mVideo.setPlayUrl(playUrl);
                                mDownloadManager.addDownload(mVideo);
                                // The slot index is set before addPSMVideo so initData can find
                                // this video by index later.
                                mVideo.setIndex(mIndex);
                                FSLocal.getInstance().addPSMVideo(mVideo);
                                showDownloadingViews();
                            }
                        }
                        @Override
                        public void onFailed(EResp eresp) {
                            if(video == mVideo){
                                makeToast(R.string.null_download_address);
                                mVideo = null;
                            }
                        }
                    });
        } catch (FSDasException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server this device liked the current video; the answer is ignored either way.
     */
    private void interestReport() {
        if(mVideo != null){
            try {
                FSDas.getInstance().get(FSDasReq.PSM_PI_LIKEVIDEO,
                        FSHttpParams.newParams()
                                .put("vid",mVideo.getId())
                                .put("fudid",FSUdid.getInstance().get()), new FSHandler(){

                            @Override
                            public void onSuccess(SResp sresp) {

                            }

                            @Override
                            public void onFailed(EResp eresp) {

                            }
                        });
            } catch (FSDasException e) {
                e.printStackTrace();
            }
        }
    }

    private void makeToast(int res) {
        Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
    }

    /**
     * Divides by 1024 twice with integer division: 5,000,000 bytes gives 4882 kb, above 1024, so
     * "4M"; 500,000 bytes gives "488kb".
     */
    private String long2Size(long size) {
        long kb = size / 1024;
        return kb > 1024 ? kb / 1024 + "M" : kb + "kb";
    }

    public FSKKSubStanceEntity.KKVideo getVideo(){
        return mVideo;
    }

    /**
     * Drops the current video with its download and loads a replacement, starting again from the
     * initial loading view.
     */
    public void unInterest(){
        initViewVisiable();
        getData();
    }

    /**
     * Needs mVideo to be set; a video already saved as favorite is left alone, with no report,
     * listener call or toast.
     */
    public void interest() {
        if(!FSLocal.getInstance().existKKFavorite(mVideo.getId())){
            FSLocal.getInstance().saveKKFavorite(mVideo);
            interestReport();
            if(onDataChangeListener != null){
                onDataChangeListener.clean();
            }
            makeToast(R.string.interest_success);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                if (mVideo != null) {
                    // Re-reads the record from local storage, so a download finished since the
                    // last event is seen.
                    mDownloadEntity = FSLocal.getInstance().getKKDownloadByVideoId(mVideo.getId());
                    if(mDownloadEntity != null){
                        // Plays only finished downloads; the result returns to the fragment with
                        // its REQUEST_CODE.
                        if (DownloadManager.STATUS_FINISH == mDownloadEntity.getStatus()) {
                            Intent intent = new Intent(getContext(), LocalPlayActivity.class);
                            intent.putExtra(LocalPlayActivity.DATA_KEY, mDownloadEntity.getSavePath());
                            intent.putExtra(LocalPlayActivity.ACTION_FLAG, LocalPlayActivity.ACTION_SCAN);
                            mFragment.startActivityForResult(intent, MainFragment.REQUEST_CODE);

                            // 友盟Report
                            FSUmengUtil.getInstance().playReport(getContext(),mVideo.getId());
                        }
                    }
                }
                break;
            // A tap on the progress ring toggles a user pause; resuming needs Wi-Fi, otherwise a
            // toast is shown and the download stays paused.
            case R.id.progress:
                if(mDownloadEntity!= null){
                    if(!pauseByUser){
                        pauseByUser = true;
                        mDownloadManager.pause(mDownloadEntity);
                        showPauseViews();
                    }else{
                        boolean hasWifi = FSDevice.Network.Type.WIFI.equals(FSDevice.Network.getType(getContext()));
                        if(hasWifi){
                            pauseByUser = false;
                            mDownloadManager.resume(mDownloadEntity);
                            // Clears the pause label; the ring stays visible from the paused
                            // state.
                            mProgress.setText(null);
                        }else{
                            makeToast(R.string.cannot_download);
                        }
                    }
                }
                break;
        default:
            break;
        }
    }

    /**
     * Set only by a tap on the progress ring and cleared by resuming or by getData; the network
     * observer reads it to decide whether to resume.
     */
    private boolean pauseByUser = false;

    @Override
    public void onReplay() {
        setViewVisiable(mPlay, true);
        // Replay shows the play button and clicks it, reusing the play path, which starts only a
        // finished download.
        mPlay.performClick();
    }

    @Override
    public void onKeep() {
        setViewVisiable(mPlay, true);
    }

    @Override
    public void onTicking() {
        // The play button stays hidden while the countdown runs.
        setViewVisiable(mPlay, false);

    }

    /**
     * Time ran out with no choice: the card resets and fetches a replacement, the same steps as
     * unInterest.
     */
    @Override
    public void onTickFinish() {
        setViewVisiable(mPlay, true);
        initViewVisiable();
        getData();
    }

    /**
     * Called when the fragment is destroyed: the shared download manager and network monitor stop
     * telling this card.
     */
    public void destroy(){
        // Without these calls the download manager and network monitor keep calling this card's
        // observers after its fragment is gone.
        mDownloadManager.removeObserver(mObserver);
        FSNetMonitor.getInstance().delObserver(mNetObserver);
    }

    /**
     * Told when the card's data changes: each getData call and each newly saved favorite.
     */
    public interface OnDataChangeListener{
       void clean();
    }
    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener){
        this.onDataChangeListener = onDataChangeListener;
    }
}
