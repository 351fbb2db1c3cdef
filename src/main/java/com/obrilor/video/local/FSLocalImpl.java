/*
 * Implements FSLocal by opening the matching DAO from an FSDbImpl on each call and delegating to
 * it. Each data member catches only FSDbException, logs it under its own name with FSLogcat and
 * returns the empty value, so a caller can't tell a failure from an empty table; other exceptions
 * still propagate. init must run before any data member, because each one opens its DAO through
 * mDb. The remaining members return fixed empty values without touching the database.
 */
package com.obrilor.video.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obrilor.video.db.FSDao;
import com.obrilor.video.db.FSDb;
import com.obrilor.video.db.FSDbAppDownloadEntity;
import com.obrilor.video.db.FSDbChannelEntity;
import com.obrilor.video.db.FSDbCookieEntity;
import com.obrilor.video.db.FSDbDownloadEntity;
import com.obrilor.video.db.FSDbFavoriteEntity;
import com.obrilor.video.db.FSDbHistoryEntity;
import com.obrilor.video.db.FSDbImpl;
import com.obrilor.video.db.FSDbLiveOrderEntity;
import com.obrilor.video.db.FSDbLocalVideoEntity;
import com.obrilor.video.db.FSKKDbSubStanceEntity;
import com.obrilor.video.db.FSKKDownloadDao;
import com.obrilor.video.db.FSKKFavoriteDao;
import com.obrilor.video.db.FSPersimmonVideoDao;
import com.obrilor.video.entity.FSBaseEntity;
import com.obrilor.video.entity.FSKKDownloadEntity;
import com.obrilor.video.entity.FSKKSubStanceEntity;
import com.obrilor.video.exception.FSDbException;
import com.obrilor.video.logger.FSLogcat;

import java.util.ArrayList;
import java.util.List;

/**
 * FSLocal over the app's database (FSDbImpl). A DAO's failure is logged and the member answers
 * empty: null, false or an empty list.
 */
public class FSLocalImpl extends FSLocal {
    private static final String TAG = "FSLocalImpl";

    /**
     * Null until init; destroy checks for that, but the data members don't.
     */
    private FSDb mDb;

    @Override
    public void init(Context applicationContext) {
        mDb = new FSDbImpl();
        // The application context is taken again here, so the database never keeps an activity
        // that was passed in.
        mDb.init(applicationContext.getApplicationContext());
    }

    @Override
    public void initi(Context application) {
        // Has the same effect as init; FSLocal declares both names.
        init(application);
    }

    @Override
    public void destroy() {
        // Lets destroy run even if init never did.
        if (mDb != null) {
            mDb.destroy();
        }
    }

    private FSPersimmonVideoDao psmVideoDao() {
        // open must return the DAO class that matches the key, or this cast throws
        // ClassCastException. Nothing here keeps the DAO between calls.
        return (FSPersimmonVideoDao) mDb.open(FSDao.Dao.PSM_VIDEO);
    }

    private FSKKDownloadDao kkDownloadDao() {
        return (FSKKDownloadDao) mDb.open(FSDao.Dao.KK_DOWNLOAD);
    }

    private FSKKFavoriteDao kkFavoriteDao() {
        return (FSKKFavoriteDao) mDb.open(FSDao.Dao.KK_FAVORITE);
    }

    private void log(String member, FSDbException e) {
        // Only the message is logged; the stack of the DAO failure is lost.
        FSLogcat.e(TAG, member + " failed: " + e.getMessage());
    }

    @Override
    public void addPSMVideo(FSKKSubStanceEntity.KKVideo kkVideo) {
        try {
            // A failed insert is only logged, and the caller gets no sign of it.
            psmVideoDao().insert(kkVideo);
        } catch (FSDbException e) {
            log("addPSMVideo", e);
        }
    }

    @Override
    public FSKKSubStanceEntity.KKVideo getPSMVideoByIndex(int index) {
        try {
            return psmVideoDao().findByIndex(index);
        } catch (FSDbException e) {
            log("getPSMVideoByIndex", e);
            // Null here means the lookup failed.
            return null;
        }
    }

    @Override
    public void deletePSMVideoByIndex(int index) {
        try {
            psmVideoDao().delete(index);
        } catch (FSDbException e) {
            log("deletePSMVideoByIndex", e);
        }
    }

    @Override
    public boolean existKKFavorite(String id) {
        try {
            return kkFavoriteDao().exist(id);
        } catch (FSDbException e) {
            log("existKKFavorite", e);
            // A broken database reads as not a favorite.
            return false;
        }
    }

    @Override
    public void saveKKFavorite(FSKKSubStanceEntity.KKVideo kkVideo) {
        try {
            kkFavoriteDao().save(kkVideo);
        } catch (FSDbException e) {
            // A failed save is only logged, so a later existKKFavorite may still answer false.
            log("saveKKFavorite", e);
        }
    }

    @Override
    public void deleteKKFavorite(String id) {
        try {
            kkFavoriteDao().delete(id);
        } catch (FSDbException e) {
            log("deleteKKFavorite", e);
        }
    }

    @Override
    public void updateKKDownlod(FSKKDownloadEntity entity) {
        try {
            kkDownloadDao().update(entity);
        } catch (FSDbException e) {
            log("updateKKDownlod", e);
        }
    }

    @Override
    public long addKKDownlod(FSKKDownloadEntity entity) {
        try {
            return kkDownloadDao().insert(entity);
        } catch (FSDbException e) {
            log("addKKDownlod", e);
            // -1 tells the caller that nothing was stored.
            return -1;
        }
    }

    @Override
    public List<FSKKDownloadEntity> getKKDownloads() {
        try {
            return kkDownloadDao().select();
        } catch (FSDbException e) {
            log("getKKDownloads", e);
            // Returns a new empty list on failure, so callers can iterate without a null check.
            return new ArrayList<FSKKDownloadEntity>();
        }
    }

    @Override
    public void deleteKKDownlod(long id) {
        try {
            kkDownloadDao().delete(id);
        } catch (FSDbException e) {
            log("deleteKKDownlod", e);
        }
    }

    @Override
    public FSKKDownloadEntity getKKDownloadByVideoId(String videoId) {
        try {
            return kkDownloadDao().getByVideoId(videoId);
        } catch (FSDbException e) {
            log("getKKDownloadByVideoId", e);
            // Null on failure.
            return null;
        }
    }

    @Override
    public boolean existFSKKDownloadEntity(String videoId) {
        try {
            return kkDownloadDao().exist(videoId);
        } catch (FSDbException e) {
            log("existFSKKDownloadEntity", e);
            // False on failure, the same answer as no matching download.
            return false;
        }
    }

    @Override
    public boolean existKKDownloadByPath(String path) {
        try {
            return kkDownloadDao().existByPath(path);
        } catch (FSDbException e) {
            log("existKKDownloadByPath", e);
            // False on failure, the same answer as no download at that path.
            return false;
        }
    }

    @Override
    public void deleteKKDownloadUslessRecords() {
        try {
            kkDownloadDao().deleteUslessRecords();
        } catch (FSDbException e) {
            // If this fails, the records stay and the failure is only logged.
            log("deleteKKDownloadUslessRecords", e);
        }
    }

    // The members below have no caller in this app, and all but the KK favorite list and KK
    // history have no table in its schema (FSDbObrilor): they keep the smallest legal bodies.

    @Override
    public void addMediaDownload(FSLocalType.DTask task, FSLocalCallback.AddDTaskCallBack callBack) {
    }

    @Override
    public void updateMediaDownload(int id, String savePath) {
    }

    @Override
    public void updateMediaDownload(int id, int status) {
    }

    @Override
    public void delMediaDownloads(int id) {
    }

    @Override
    public void clearMediaDownloads() {
    }

    @Override
    public List<FSDbDownloadEntity> getMediaDownloads() {
        // A fresh empty list on each call, so a caller that adds to it changes nothing shared.
        return new ArrayList<FSDbDownloadEntity>();
    }

    @Override
    public List<FSDbDownloadEntity> getMediaDownloads(String status) {
        return new ArrayList<FSDbDownloadEntity>();
    }

    @Override
    public void addMediaHistory(FSLocalType.VHistory entry) {
    }

    @Override
    public void addVideoHistory(String videoId, String videInfo) {
    }

    @Override
    public void updateVideoHistory(String videoId, int currentPos, int totalTime) {
    }

    @Override
    public void clearVideoHistory() {
    }

    @Override
    public void delViewHistory(int id) {
    }

    @Override
    public void clearViewHistory() {
    }

    @Override
    public List<FSDbHistoryEntity> getViewHistories() {
        // Always empty, because addMediaHistory and the other history writers store nothing.
        return new ArrayList<FSDbHistoryEntity>();
    }

    @Override
    public List<FSDbLocalVideoEntity> getAllLocalVideos() {
        return new ArrayList<FSDbLocalVideoEntity>();
    }

    @Override
    public void addLocalVideos(List<FSDbLocalVideoEntity> videoList) {
    }

    @Override
    public void deleteLocalVideos(List<FSDbLocalVideoEntity> videoList) {
    }

    @Override
    public void deleteAllVideos() {
    }

    @Override
    public void addLiveOrder(FSDbLiveOrderEntity entity) {
    }

    @Override
    public List<FSDbLiveOrderEntity> getAllLiveOrder(long currTime) {
        // Empty for any currTime, because addLiveOrder stores nothing.
        return new ArrayList<FSDbLiveOrderEntity>();
    }

    @Override
    public List<FSDbLiveOrderEntity> getAllLiveOrder() {
        return new ArrayList<FSDbLiveOrderEntity>();
    }

    @Override
    public void delLiveOrder(FSDbLiveOrderEntity entity) {
    }

    @Override
    public void delLiveOrder(String liveId) {
    }

    @Override
    public void delAllLiveOrder() {
    }

    @Override
    public List<FSBaseEntity.Site> select(int offset, int maxNum) {
        return new ArrayList<FSBaseEntity.Site>();
    }

    @Override
    public void deleteSubscription(String subId) {
    }

    @Override
    public boolean existSubscription(String subId) {
        // Always false, because addSubscription stores nothing.
        return false;
    }

    @Override
    public void addSubscription(FSBaseEntity.Site site) {
    }

    @Override
    public List<FSBaseEntity.Site> selectAllSubscriptions() {
        return new ArrayList<FSBaseEntity.Site>();
    }

    @Override
    public void deleteAllSubscriptions() {
    }

    @Override
    public boolean isDbSubscriptionEmpty() {
        // True, in line with selectAllSubscriptions always returning an empty list.
        return true;
    }

    @Override
    public void updateSubscription(String subid, String newTotalNum, String newNum) {
    }

    @Override
    public void updateSubscriptionNum(String id, String num) {
    }

    @Override
    public void saveSubStance(FSKKDbSubStanceEntity substance) {
    }

    @Override
    public FSKKDbSubStanceEntity getDbSubStance(String id) {
        // Always null, so callers must treat every id as not stored.
        return null;
    }

    @Override
    public List<FSKKSubStanceEntity.KKVideo> getKKFavorites() {
        // Always empty, even after saveKKFavorite; stored favorites are reachable only through
        // existKKFavorite.
        return new ArrayList<FSKKSubStanceEntity.KKVideo>();
    }

    @Override
    public void clearFavorites() {
    }

    @Override
    public List<FSDbChannelEntity> getDbChannels(Boolean isOn) {
        return new ArrayList<FSDbChannelEntity>();
    }

    @Override
    public void saveChannel(FSDbChannelEntity ch) {
    }

    @Override
    public void deleteChannel(FSDbChannelEntity ch) {
    }

    @Override
    public void deleteAllChannels() {
    }

    @Override
    public void saveChannels(List<FSDbChannelEntity> channels) {
    }

    @Override
    public boolean isDbChannelsEmpty() {
        // True, in line with getDbChannels returning an empty list.
        return true;
    }

    @Override
    public boolean existChannel(FSDbChannelEntity ch) {
        // False, because saveChannel stores nothing.
        return false;
    }

    @Override
    public boolean existKKHistory(String id) {
        // Always false, because saveKKHistory stores nothing.
        return false;
    }

    @Override
    public void saveKKHistory(FSKKSubStanceEntity.KKVideo kkVideo) {
    }

    @Override
    public List<FSKKSubStanceEntity.KKVideo> getKKHistory() {
        return new ArrayList<FSKKSubStanceEntity.KKVideo>();
    }

    @Override
    public void deleteKKHistory(String id) {
    }

    @Override
    public boolean existKKTag(String id) {
        // Always false, because saveKKTag stores nothing.
        return false;
    }

    @Override
    public void saveKKTag(FSKKSubStanceEntity.Tag tag) {
    }

    @Override
    public List<FSKKSubStanceEntity.Tag> getKKTags() {
        return new ArrayList<FSKKSubStanceEntity.Tag>();
    }

    @Override
    public void deleteKKTag(String id) {
    }

    @Override
    public void clearPushRecord(long days) {
    }

    @Override
    public long insertPushRecord(ContentValues values) {
        // -1, since nothing is inserted and there is no row id.
        return -1;
    }

    @Override
    public int updatePushRecord(ContentValues values, String where, String[] whereArgs) {
        // Reports 0 rows changed.
        return 0;
    }

    @Override
    public int deletePushRecord(String where, String[] whereArgs) {
        // Reports 0 rows deleted.
        return 0;
    }

    @Override
    public boolean existPushRecord(String pushId) {
        return false;
    }

    @Override
    public Cursor queryPushRecord(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null, not an empty Cursor, so a caller must check before reading.
        return null;
    }

    @Override
    public boolean addPushRecord(String pushId) {
        // False: the push id is never recorded.
        return false;
    }

    @Override
    public void addCookie(FSDbCookieEntity entity) {
    }

    @Override
    public List<FSDbCookieEntity> getCookies() {
        // Always empty, because addCookie stores nothing.
        return new ArrayList<FSDbCookieEntity>();
    }

    @Override
    public void clearCookies(long before) {
    }

    @Override
    public boolean hasVideoFavorite(String easynum) {
        // False for every easynum, because addVideoFavorite stores nothing.
        return false;
    }

    @Override
    public boolean hasMediaFavorite(String id) {
        return false;
    }

    @Override
    public void addVideoFavorite(String easynum, String tittle) {
    }

    @Override
    public void addMediaFavorite(String id, String name) {
    }

    @Override
    public void delVideoFavorite(String easynum) {
    }

    @Override
    public void delMediaFavorite(String id) {
    }

    @Override
    public List<FSDbFavoriteEntity> getFavorites() {
        return new ArrayList<FSDbFavoriteEntity>();
    }

    @Override
    public void delFavorite(int id) {
    }

    @Override
    public void updateFavoriteRecordCheckked(int favoriteId) {
    }

    @Override
    public int getFavoriteNewUpdateNum() {
        // 0, as there are no favorites to report updates for.
        return 0;
    }

    @Override
    public boolean hasVideoHistory(String easynum) {
        return false;
    }

    @Override
    public boolean hasMediaHistory(String episode_id) {
        return false;
    }

    @Override
    public List<FSDbHistoryEntity> getVideoHistories() {
        return new ArrayList<FSDbHistoryEntity>();
    }

    @Override
    public FSDbHistoryEntity getVideoHistory(String easynum) {
        // Null: no history entry is ever found.
        return null;
    }

    @Override
    public FSDbHistoryEntity getMediaHistory(String episode_id, String topic_id) {
        // Null for every episode and topic pair, because updateMediaHistory stores nothing.
        return null;
    }

    @Override
    public void updateMediaHistory(String episode_id, String topic_id, int currentPos, int totalTime) {
    }

    @Override
    public List<FSDbHistoryEntity> getMediaHistories() {
        return new ArrayList<FSDbHistoryEntity>();
    }

    @Override
    public void clearMediaHistory() {
    }

    @Override
    public void addAppDownloadRecord(FSDbAppDownloadEntity entity) {
    }

    @Override
    public void updateAppDownload(String key, String apk, String version) {
    }

    @Override
    public void updateAppDownload(String key, String apk, int status) {
    }

    @Override
    public void updateAppSize(String key, String url, int size) {
    }

    @Override
    public void deleteAppDownloadRecord(String key, String url) {
    }

    @Override
    public List<FSDbAppDownloadEntity> getAppDownloads() {
        // Always empty, because addAppDownloadRecord stores nothing.
        return new ArrayList<FSDbAppDownloadEntity>();
    }
}
