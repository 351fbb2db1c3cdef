/*
 * Reads and writes the fs_kk_download table, one row per stored download record, by building SQL
 * text or ContentValues and passing them to FSDao's insert, query and execute helpers. Rows are
 * looked up by their autoincrement id, by videoid or by save path. On insert the list of download
 * URLs is flattened into one '#'-joined column, and getByVideoId and select split it back. Each
 * method catches exceptions and rewraps them as FSDbException carrying only the message. Every
 * cursor is closed in a finally block whether or not the read succeeds.
 */
package com.obrilor.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrilor.video.entity.FSKKDownloadEntity;
import com.obrilor.video.exception.FSDbException;

import java.util.ArrayList;
import java.util.List;

public class FSKKDownloadDao extends FSDao {

    public static final String TABLE_NAME = "fs_kk_download";
    public static final String ID = "id";
    public static final String VIDEOID = "videoid";
    public static final String NAME = "name";
    public static final String STILL = "still";
    public static final String RELEASE = "release";
    public static final String DURATION = "duration";
    public static final String STATUS = "status";
    public static final String CURRENTSIZE = "currentsize";
    public static final String TOTALSIZE = "totalsize";
    public static final String DOWNLOADURL = "downloadUrl";
    public static final String SAVEPATH = "savepath";
    public static final String CREATETIME = "createtime";
    /**
     * Separator written after each URL, so the stored text ends with one whenever the list is
     * non-empty.
     */
    public static final String DIVIDER = "#";

    /**
     * The database comes from FSDbImpl.open, which passes the shared writable database.
     */
    public FSKKDownloadDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // String.valueOf turns null into the text "null", so a null key matches only rows holding
        // that text. Doubling quotes keeps a value like it's inside the literal as it''s.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 插入记录
     * 
     * @param entity
     * @throws FSDbException
     */
    public long insert(FSKKDownloadEntity entity) throws FSDbException {
        try {
            // The id column is left out so SQLite assigns the next autoincrement value. No check
            // for an existing videoid is made, so a repeated video adds a second row.
            ContentValues cv = new ContentValues();
            cv.put(VIDEOID, entity.getVideoId());
            cv.put(NAME, entity.getName());
            cv.put(STILL, entity.getStill());
            cv.put(STATUS, entity.getStatus());
            cv.put(CURRENTSIZE, entity.getCurSize());
            cv.put(TOTALSIZE, entity.getTotalSize());
            cv.put(SAVEPATH, entity.getSavePath());
            cv.put(DURATION, entity.getDuration());
            cv.put(RELEASE, entity.getRelease());
            // Creation time is always the current clock in milliseconds, whatever the entity
            // carries; select orders by it.
            cv.put(CREATETIME, System.currentTimeMillis());
            StringBuilder sql = new StringBuilder();
            // Example: URLs ["u1", "u2"] are stored as "u1#u2#". A null list stores an empty
            // string, which reads back as an empty list.
            if (entity.getDownloadUrls() != null) {
                for (String downloadUrl : entity.getDownloadUrls()) {
                    sql.append(downloadUrl + DIVIDER);
                }
            }
            cv.put(DOWNLOADURL, sql.toString());
            return super.insert(TABLE_NAME, null, cv);

        } catch (Exception e) {
            // Only the message survives the rewrap, so the original exception type and stack trace
            // do not reach the caller.
            throw new FSDbException(e.getMessage());
        }
    }

    /**
     * 根据videoId查询是否存在对应记录
     * 
     * @param videoId
     * @return true:存在 false:不存在
     * @throws FSDbException
     */
    public boolean exist(String videoId) throws FSDbException {
        Cursor cursor = null;
        try {
            String sql = "select " + ID + " from " + TABLE_NAME + " where " + VIDEOID + "='" + escapeSql(videoId) + "';";

            cursor = super.query(sql);

            // Counts every row with that videoid, so duplicates still give true.
            return cursor.getCount() != 0;

        } catch (Exception e) {
            throw new FSDbException(e.getMessage());

        } finally {
            if (cursor != null) {
                try {
                    // Close failures are ignored so they cannot replace the result or the first
                    // error.
                    cursor.close();

                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * 根据videoid检索对应的条目
     * 
     * @param videoId
     * @return 匹配的记录，若无匹配则为null
     * @throws FSDbException
     */
    public FSKKDownloadEntity getByVideoId(String videoId) throws FSDbException {
        FSKKDownloadEntity entity = null;
        Cursor cursor = null;
        try {
            String sql = "select * from " + TABLE_NAME + " where " + VIDEOID + "='" + escapeSql(videoId) + "';";
            cursor = super.query(sql);
            // With several rows for the same videoid, only the first row the cursor returns is
            // read; the query sets no order.
            if (cursor.getCount() == 0) {
                return null;
            }

            cursor.moveToFirst();

            entity = new FSKKDownloadEntity();
            entity.setId(cursor.getLong(cursor.getColumnIndex(ID)));
            entity.setVideoId(cursor.getString(cursor.getColumnIndex(VIDEOID)));
            entity.setName(cursor.getString(cursor.getColumnIndex(NAME)));
            entity.setStill(cursor.getString(cursor.getColumnIndex(STILL)));
            entity.setSavePath(cursor.getString(cursor.getColumnIndex(SAVEPATH)));
            entity.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
            entity.setCurSize(cursor.getInt(cursor.getColumnIndex(CURRENTSIZE)));
            entity.setTotalSize(cursor.getInt(cursor.getColumnIndex(TOTALSIZE)));
            entity.setDuration(cursor.getString(cursor.getColumnIndex(DURATION)));
            entity.setRelease(cursor.getString(cursor.getColumnIndex(RELEASE)));
            entity.setCreateTime(cursor.getLong(cursor.getColumnIndex(CREATETIME)));
            String downloadUrl = cursor.getString(cursor.getColumnIndex(DOWNLOADURL));
            if (downloadUrl != null) {
                // split drops trailing empty strings and the loop drops empty ones in between, so
                // "u1##u2#" yields ["u1", "u2"].
                String[] urlArray = downloadUrl.split(DIVIDER);
                List<String> urlList = new ArrayList<>();
                for (String url : urlArray) {
                    if (url != null && !"".equals(url)) {
                        urlList.add(url);
                    }
                }
                entity.setDownloadUrls(urlList);
            }

        } catch (Exception e) {
            throw new FSDbException(e.getMessage());

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
            // 出错时不抛出，返回已读取的部分
            return entity;
        }
    }

    /**
     * 根据id删除对应记录
     * 
     * @param id
     * @throws FSDbException
     */
    public void delete(long id) throws FSDbException {
        try {
            // Deletes by the integer id that insert assigned. SQLite applies the integer column's
            // affinity to the quoted literal, so '5' matches row 5.
            String sql = "delete from " + TABLE_NAME + " where " + ID + "='" + id + "';";
            super.execute(sql);

        } catch (Exception e) {
            throw new FSDbException(e.getMessage());
        }
    }

    /**
     * 查询所有符合条件的数据
     * 
     * @return
     * @throws FSDbException
     */
    public List<FSKKDownloadEntity> select() throws FSDbException {

        List<FSKKDownloadEntity> videos = new ArrayList<>();

        Cursor cursor = null;
        try {
            // Returns rows newest first by creation time; an empty table gives an empty list.
            String sql = "select * from " + TABLE_NAME + " order by " + CREATETIME + " desc";
            cursor = super.query(sql);

            // moveToNext starts before the first row, so the loop visits each row once without a
            // moveToFirst call.
            while (cursor.moveToNext()) {
                FSKKDownloadEntity entity = new FSKKDownloadEntity();
                entity.setId(cursor.getLong(cursor.getColumnIndex(ID)));
                entity.setVideoId(cursor.getString(cursor.getColumnIndex(VIDEOID)));
                entity.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                entity.setStill(cursor.getString(cursor.getColumnIndex(STILL)));
                entity.setSavePath(cursor.getString(cursor.getColumnIndex(SAVEPATH)));
                entity.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
                entity.setCurSize(cursor.getInt(cursor.getColumnIndex(CURRENTSIZE)));
                entity.setTotalSize(cursor.getInt(cursor.getColumnIndex(TOTALSIZE)));
                entity.setDuration(cursor.getString(cursor.getColumnIndex(DURATION)));
                entity.setRelease(cursor.getString(cursor.getColumnIndex(RELEASE)));
                entity.setCreateTime(cursor.getLong(cursor.getColumnIndex(CREATETIME)));
                String downloadUrl = cursor.getString(cursor.getColumnIndex(DOWNLOADURL));
                if (downloadUrl != null) {
                    String[] urlArray = downloadUrl.split(DIVIDER);
                    List<String> urlList = new ArrayList<>();
                    for (String url : urlArray) {
                        if (url != null && !"".equals(url)) {
                            urlList.add(url);
                        }
                    }
                    entity.setDownloadUrls(urlList);
                }

                videos.add(entity);

            }

        } catch (Exception e) {
            throw new FSDbException(e.getMessage());

        } finally {

            if (cursor != null) {
                try {
                    cursor.close();

                } catch (Exception e) {
                }
            }
            // 出错时不抛出，返回已读取的部分
            return videos;
        }
    }

    /**
     * 更新记录
     * 
     * @param entity
     * @throws FSDbException
     */
    public void update(FSKKDownloadEntity entity) throws FSDbException {
        try {

            // Only status and the two sizes change; name, URLs and paths stay as inserted. Every
            // row with the entity's videoid is updated, and a videoid with no row changes nothing
            // and raises no error.
            StringBuilder sql = new StringBuilder("update " + TABLE_NAME + " set " + STATUS + "= " + entity.getStatus()
                    + "," + CURRENTSIZE + " = " + entity.getCurSize() + "," + TOTALSIZE + " = " + entity.getTotalSize()
                    + " where " + VIDEOID + " = '" + escapeSql(entity.getVideoId()) + "'");
            super.execute(sql.toString());

        } catch (Exception e) {
            throw new FSDbException(e.getMessage());
        }
    }

    /**
     * 删除fs_kk_download表中对应fs_psm_video表无的数据
     * 
     * @throws FSDbException
     */
    public void deleteUslessRecords() throws FSDbException {
        try {
            // Example: with download rows whose videoid is A and B, and an fs_psm_video table
            // holding only id A, row A stays and row B is deleted. A download's videoid is matched
            // against that table's id column.
            String sql =
                    "delete from " + TABLE_NAME + " where " + VIDEOID + " not in " + "(select " + ID + " from "
                            + FSPersimmonVideoDao.TABLE_NAME + ");";
            super.execute(sql);

        } catch (Exception e) {
            throw new FSDbException(e.getMessage());
        }
    }

    /**
     * 根据filePath查询是否存在对应记录
     * 
     * @param filePath
     * @return true:存在 false:不存在
     * @throws FSDbException
     */
    public boolean existByPath(String filePath) throws FSDbException {
        Cursor cursor = null;
        try {
            // Matches the save path exactly as stored, so two spellings of the same file do not
            // match.
            String sql = "select " + ID + " from " + TABLE_NAME + " where " + SAVEPATH + "='" + escapeSql(filePath) + "';";

            cursor = super.query(sql);
            return cursor.getCount() != 0;

        } catch (Exception e) {
            throw new FSDbException(e.getMessage());

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();

                } catch (Exception e) {
                }
            }
        }

    }

}
