/*
 * Declares the app's abstract local-storage facade and hands out one shared implementation,
 * FSLocalImpl, built on first access. The abstract methods group persistence operations for media
 * downloads, histories, PSM videos, local videos, live orders, subscriptions, channels, favorites,
 * tags, push records, cookies and app downloads. Callers reach all of them through getInstance().
 * FSPersimmonInit calls init on this instance during startup and destroy during shutdown.
 */
package com.obrilor.video.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obrilor.video.db.FSDbAppDownloadEntity;
import com.obrilor.video.db.FSDbChannelEntity;
import com.obrilor.video.db.FSDbCookieEntity;
import com.obrilor.video.db.FSDbDownloadEntity;
import com.obrilor.video.db.FSDbFavoriteEntity;
import com.obrilor.video.db.FSDbHistoryEntity;
import com.obrilor.video.db.FSDbLiveOrderEntity;
import com.obrilor.video.db.FSDbLocalVideoEntity;
import com.obrilor.video.db.FSKKDbSubStanceEntity;
import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.entity.FSKKDownloadEntity;
import com.obrilor.video.entity.FSKKSubStanceEntity;

import java.util.List;

public abstract class FSLocal {

    /**
     * Holds the lazily built instance. Nothing in this class resets it, so later callers keep
     * getting the same object.
     */
    private static FSLocal instance;
    
    /**
     * The first call creates FSLocalImpl, and later calls return that same object, including after
     * destroy has run.
     */
    public static FSLocal getInstance() {
        if (instance == null) {
            instance = new FSLocalImpl();
        }
        return instance;
    }
    
    public abstract void init(Context applicationContext);

    public abstract void destroy();

    /**
     * Takes a callback instead of returning a value, so callers get the outcome through the
     * callback rather than from the call.
     */
    public abstract void addMediaDownload(final FSLocalType.DTask task, final FSLocalCallback.AddDTaskCallBack callBack);

    /**
     * Two overloads are keyed by the same int id: one records a save path, the other an int
     * status.
     */
    public abstract void updateMediaDownload(int id, String savePath);

    public abstract void updateMediaDownload(int id, int status);

    public abstract void delMediaDownloads(int id);
    public abstract void clearMediaDownloads();
    public abstract List<FSDbDownloadEntity> getMediaDownloads();
    /**
     * This overload filters by a status given as a String, whereas updateMediaDownload sets the
     * status as an int.
     */
    public abstract List<FSDbDownloadEntity> getMediaDownloads(String status);

    //record
    public abstract void addMediaHistory(FSLocalType.VHistory entry);

    public abstract void addVideoHistory(String videoId, String videInfo);
    public abstract void updateVideoHistory(String videoId, int currentPos, int totalTime);
    public abstract void clearVideoHistory();

    public abstract void delViewHistory(int id);
    public abstract void clearViewHistory();
    public abstract List<FSDbHistoryEntity> getViewHistories();

    /**
     * These have the same shapes as FSPersimmonVideoDao's insert, findByIndex and delete, but they
     * declare no checked FSDbException. An implementation therefore has to handle that exception
     * itself rather than pass it to callers.
     */
    public abstract void addPSMVideo(FSKKSubStanceEntity.KKVideo kkVideo);
    public abstract FSKKSubStanceEntity.KKVideo getPSMVideoByIndex(int index);
    public abstract void deletePSMVideoByIndex(int index);

    public abstract List<FSDbLocalVideoEntity> getAllLocalVideos();
    public abstract void addLocalVideos(List<FSDbLocalVideoEntity> videoList);
    public abstract void deleteLocalVideos(List<FSDbLocalVideoEntity> videoList);
    public abstract void deleteAllVideos();

    //live
    public abstract void addLiveOrder(FSDbLiveOrderEntity entity);
    /**
     * There are two overloads: one takes a long current time, the other takes no argument.
     */
    public abstract List<FSDbLiveOrderEntity> getAllLiveOrder(long currTime);
    public abstract List<FSDbLiveOrderEntity> getAllLiveOrder();
    public abstract void delLiveOrder(FSDbLiveOrderEntity entity);
    /**
     * A live order can be removed either by passing the entity or by its live id string.
     */
    public abstract void delLiveOrder(String liveId);
    public abstract void delAllLiveOrder();

    //subscription
    public abstract List<FSBaseEntity.Site> select(int offset, int maxNum);
    public abstract void deleteSubscription(String subId);
    public abstract boolean existSubscription(String subId);
    public abstract void addSubscription(FSBaseEntity.Site site);
    public abstract List<FSBaseEntity.Site> selectAllSubscriptions();
    public abstract void deleteAllSubscriptions();
    public abstract boolean isDbSubscriptionEmpty();
    /**
     * updateSubscription sets two values passed as Strings, while updateSubscriptionNum below sets
     * a single one.
     */
    public abstract void updateSubscription(String subid, String newTotalNum,String newNum);
    public abstract void updateSubscriptionNum(String id, String num);

    public abstract void saveSubStance(FSKKDbSubStanceEntity substance);
    public abstract FSKKDbSubStanceEntity getDbSubStance(String id);

    //favorite
    public abstract boolean existKKFavorite(String id);
    public abstract void saveKKFavorite(FSKKSubStanceEntity.KKVideo kkVideo);
    public abstract List<FSKKSubStanceEntity.KKVideo> getKKFavorites();
    public abstract void deleteKKFavorite(String id);
    public abstract void clearFavorites();


    //uppush
    public abstract List<FSDbChannelEntity> getDbChannels(Boolean isOn);
    public abstract void saveChannel(FSDbChannelEntity ch);
    public abstract void deleteChannel(FSDbChannelEntity ch);
    public abstract void deleteAllChannels();
    public abstract void saveChannels(List<FSDbChannelEntity> channels);
    public abstract boolean isDbChannelsEmpty();
    public abstract boolean existChannel(FSDbChannelEntity ch);

    //kk history
    public abstract boolean existKKHistory(String id);
    public abstract void saveKKHistory(FSKKSubStanceEntity.KKVideo kkVideo);
    public abstract List<FSKKSubStanceEntity.KKVideo> getKKHistory();
    public abstract void deleteKKHistory(String id);

    //kk tag
    public abstract boolean existKKTag(String id);
    public abstract void saveKKTag(FSKKSubStanceEntity.Tag tag);
    public abstract List<FSKKSubStanceEntity.Tag> getKKTags();
    public abstract void deleteKKTag(String id);

    //download
    public abstract void updateKKDownlod(FSKKDownloadEntity entity);
    /**
     * Returns a long, which is the same type deleteKKDownlod takes as its id.
     */
    public abstract long addKKDownlod(FSKKDownloadEntity entity);
    public abstract List<FSKKDownloadEntity> getKKDownloads();
    public abstract void deleteKKDownlod(long id);
    public abstract FSKKDownloadEntity getKKDownloadByVideoId(String videoId);
    public abstract boolean existFSKKDownloadEntity(String videoId);
    public abstract boolean existKKDownloadByPath(String path);
    public abstract void deleteKKDownloadUslessRecords();

    //Push record
    public abstract void clearPushRecord(long days);
    /**
     * The push-record methods take ContentValues, a where clause and selection arguments in
     * Android's usual style. Insert returns a long, while update and delete return an int.
     */
    public abstract long insertPushRecord(ContentValues values);
    public abstract int updatePushRecord(ContentValues values, String where, String[] whereArgs);
    public abstract int deletePushRecord(String where, String[] whereArgs);
    public abstract boolean existPushRecord(String pushId);
    /**
     * Returns a raw Cursor; by Android convention the caller closes it when done.
     */
    public abstract Cursor queryPushRecord(String[] projection, String selection,
            String[] selectionArgs, String sortOrder);
    public abstract boolean addPushRecord(String pushId);
    
    /**
     * A second setup method that also takes a Context, separate from init; FSPersimmonInit calls
     * init, not this one.
     */
    public abstract void initi(Context application);
    
    public abstract void addCookie(FSDbCookieEntity entity);
    public abstract List<FSDbCookieEntity> getCookies();
    /**
     * The bound is a plain long, like the days argument of clearPushRecord above.
     */
    public abstract void clearCookies(long before);
    
    //favorite
    public abstract boolean hasVideoFavorite(String easynum);
    public abstract boolean hasMediaFavorite(String id);
    public abstract void addVideoFavorite(String easynum, String tittle);
    public abstract void addMediaFavorite(String id, String name);
    public abstract void delVideoFavorite(String easynum);
    public abstract void delMediaFavorite(String id);
    public abstract List<FSDbFavoriteEntity> getFavorites();
    public abstract void delFavorite(int id);
    public abstract void updateFavoriteRecordCheckked(int favoriteId);
    public abstract int getFavoriteNewUpdateNum();
    
    
    //video history
    public abstract boolean hasVideoHistory(String easynum);
    public abstract boolean hasMediaHistory(String episode_id);
    public abstract List<FSDbHistoryEntity> getVideoHistories();
    public abstract FSDbHistoryEntity getVideoHistory(String easynum);
    /**
     * A media history lookup needs both an episode id and a topic id, whereas a video history
     * lookup uses easynum alone.
     */
    public abstract FSDbHistoryEntity getMediaHistory(String episode_id, String topic_id);
    public abstract void updateMediaHistory(String episode_id, String topic_id, int currentPos, int totalTime);
    public abstract List<FSDbHistoryEntity> getMediaHistories();
    public abstract void clearMediaHistory();
    
    //app
    public abstract void addAppDownloadRecord(FSDbAppDownloadEntity entity);
    /**
     * Two overloads are keyed by key and apk: one sets a version string, the other an int status.
     * updateAppSize and deleteAppDownloadRecord key by url instead.
     */
    public abstract void updateAppDownload(String key, String apk, String version);
    public abstract void updateAppDownload(String key, String apk, int status);
    public abstract void updateAppSize(String key, String url, int size);
    public abstract void deleteAppDownloadRecord(String key, String url);
    public abstract List<FSDbAppDownloadEntity> getAppDownloads();
}
