/*
 * Defines the SQLite schema for the local video store and lets Android's open helper create it on
 * the first database request. Three tables are declared here as SQL strings. A fourth comes from
 * FSPersimmonVideoDao, and FSKKDownloadDao checks download rows against that table when pruning.
 */
package com.obrilor.video.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrilor.video.logger.FSLogcat;

/**
 * Opens obrilor.db at schema version 16. onCreate runs only when the file has no schema yet.
 */
public class FSDbObrilor extends SQLiteOpenHelper {

    private static final String TAG = "FSDbObrilor";
    private static final String DB_NAME = "obrilor.db";
    private static final int DB_VERSION = 16;
    private Context mContext;

    /**
     * Favorite and history share the same column layout. Their id is a caller-built text key, so
     * inserting the same key again hits the primary key constraint instead of adding a row.
     */
    private static final String SQL_CREATE_TABLE_KK_FAVORITE = "create table if not exists fs_kk_favorite("
            + "id                   varchar(512) primary key," //带code标识的id，建议为videoid+code或videoid+timepoint
            + "name                 varchar(512) default '',"
            + "still                varchar(512) default '',"
            + "share                varchar(512) default '',"
            + "duration             varchar(512) default '',"
            + "tags                 varchar(512) default '',"
            + "operate_date         long "
            + ");";

    private static final String SQL_CREATE_TABLE_KK_HISTORY = "create table if not exists fs_kk_history("
            + "id                   varchar(512) primary key," //带code标识的id，建议为videoid+code或videoid+timepoint
            + "name                 varchar(512) default '',"
            + "still                varchar(512) default '',"
            + "share                varchar(512) default '',"
            + "duration             varchar(512) default '',"
            + "tags                 varchar(512) default '',"
            + "operate_date         long "
            + ");";

    /**
     * Download rows get an autoincrement integer id, so videoid has no uniqueness and the same
     * video can be stored more than once. status starts at -1 unless a value is given.
     */
    private static final String SQL_CREATE_TABLE_KK_DOWNLOAD = "create table if not exists fs_kk_download("
            + "id                   integer primary key autoincrement,"
            + "videoid              varchar(512) default '',"// 视频id即md5
            + "name                 varchar(512) default '',"//视频名称
            + "still                varchar(512) default '',"//图片地址
            + "release              varchar(512) default '',"//发布时长
            + "duration             varchar(512) default '',"//视频时长
            + "status               integer default -1,"//状态（等待下载，正在下载、已下载等)
            + "totalsize            long,"//文件总大小
            + "currentsize          long,"//当前大小
            + "savepath             varchar(512) default '',"//保存地址
            + "downloadUrl          varchar(512) default '',"//下载地址
            + "createtime           long ''" // 创建时间
            + ");";
    
    public FSDbObrilor(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The statements run in this order; if one throws, the later ones are skipped and the
        // error is only logged, not passed to the helper.
        try {
            // 创建收藏表
            db.execSQL(SQL_CREATE_TABLE_KK_FAVORITE);

            // 创建历史表
            db.execSQL(SQL_CREATE_TABLE_KK_HISTORY);

            // Uses the statement owned by FSPersimmonVideoDao, so that table's columns are defined
            // there rather than in this class.
            db.execSQL(FSPersimmonVideoDao.SQL_CREATE_TABLE_PSM_VIDEO);
         
            db.execSQL(SQL_CREATE_TABLE_KK_DOWNLOAD);
            
        } catch (Exception e) {
            FSLogcat.e(TAG, "Error in onCreate !");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
