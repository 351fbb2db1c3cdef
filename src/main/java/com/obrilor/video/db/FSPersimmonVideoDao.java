/*
 * Stores and reads single video records in one SQLite table through the inherited FSDao helpers.
 * The create-table string defines the columns, and insert maps a KKVideo's getters onto them.
 * findByIndex builds a select on psi_index and copies the first matching row back into a new
 * KKVideo, and delete removes rows by that same index. Every failure inside these methods is
 * rethrown as FSDbException carrying only the original exception's message.
 */
package com.obrilor.video.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrilor.video.entity.FSKKSubStanceEntity;
import com.obrilor.video.exception.FSDbException;

public class FSPersimmonVideoDao extends FSDao{

    /**
     * The column constants are used by the create statement, the ContentValues keys and the cursor
     * lookups alike, so renaming one changes the schema and every query together.
     */
    public final static String TABLE_NAME = "fs_psm_video";
    public final static String ID = "id";
    public final static String NAME = "name";
    public final static String STILL = "still";
    public final static String SHARE = "share";
    public final static String DURATION = "duration";
    public final static String INDEX = "psi_index";
    public final static String SIZE = "size";

    /**
     * id is the only key; psi_index has no unique constraint, so several rows can share one index.
     * Under SQLite's type rules the declared type long gives size NUMERIC affinity, while duration
     * is kept as text.
     */
    public static final String SQL_CREATE_TABLE_PSM_VIDEO = "create table if not exists "+TABLE_NAME+
                                                        "("+
                                                            ID+"                   varchar(512) primary key,"+
                                                            NAME+"                 varchar(512) default '',"+
                                                            STILL+"                varchar(512) default '',"+
                                                            SHARE+"                varchar(512) default '',"+
                                                            DURATION+"             varchar(512) default '',"+
                                                            INDEX+"                integer                ,"+
                                                            SIZE+"                 long                    "+
                                                        ");";

    
    public FSPersimmonVideoDao(SQLiteDatabase db) {
        super(db);        
    }
    
    /**
     * Writes all seven columns from the entity. A null entity fails inside the try and comes out
     * as FSDbException.
     */
    public void insert(FSKKSubStanceEntity.KKVideo entity) throws FSDbException{
        try{            
            ContentValues cv = new ContentValues();
            cv.put(ID, entity.getId());
            cv.put(NAME, entity.getName());
            cv.put(STILL, entity.getStill());
            cv.put(SHARE, entity.getShare());
            cv.put(DURATION, entity.getDuration());
            cv.put(SIZE, entity.getSize());
            cv.put(INDEX, entity.getIndex());
            super.insert(TABLE_NAME, null, cv);
        }catch(Exception e){
            throw new FSDbException(e.getMessage());
        }
    }
    
    /**
     * Returns null when no row matches. If several rows carry the same index, only the first row
     * the cursor yields is mapped. Columns are looked up by name, so their order in the table does
     * not matter.
     */
    public FSKKSubStanceEntity.KKVideo findByIndex(int index) throws FSDbException{
        Cursor cursor = null;
        FSKKSubStanceEntity.KKVideo kkVideo = null;
        try{
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ").append(TABLE_NAME).append(" where ");
            sb.append(INDEX).append(" = ").append(index);
            cursor = super.query(sb.toString());
            if(cursor.getCount() > 0){
                kkVideo = new FSKKSubStanceEntity.KKVideo();
                cursor.moveToFirst();
                kkVideo.setId(cursor.getString(cursor.getColumnIndex(ID)));
                kkVideo.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                kkVideo.setStill(cursor.getString(cursor.getColumnIndex(STILL)));
                kkVideo.setShare(cursor.getString(cursor.getColumnIndex(SHARE)));
                kkVideo.setDuration(cursor.getString(cursor.getColumnIndex(DURATION)));
                kkVideo.setSize(cursor.getLong(cursor.getColumnIndex(SIZE)));
                kkVideo.setIndex(cursor.getInt(cursor.getColumnIndex(INDEX)));
            }
        }catch(Exception e){
            throw new FSDbException(e.getMessage());
        }finally{
            // The cursor is closed whether mapping succeeded or threw. Any error from close itself
            // is swallowed, so it cannot replace the result or the wrapped exception.
            if(cursor != null){
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        
        return kkVideo;
    }
    
    public void delete(int index) throws FSDbException{
        try{
            StringBuilder sb = new StringBuilder();
            sb.append("delete from ").append(TABLE_NAME).append(" where ");
            // The index is written as a quoted literal. Because it comes from an int, the text can
            // only be digits and an optional minus sign.
            sb.append(INDEX).append("=").append("'").append(index).append("'");
            sb.append(";");
            super.execute(sb.toString());
        }catch(Exception e){
            throw new FSDbException(e.getMessage());
        }
    }
}
