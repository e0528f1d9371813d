/*
 * Updates, deletes and reads rows of t_message_pic with raw SQLite calls on the shared
 * DbOpenHelper database, turning each row into a TMessagePic through readMessagePic. Each method
 * first checks that the database is open and otherwise does nothing; in that case the reads return
 * an empty list or an unfilled TMessagePic. Single rows are matched on f_id.
 */
package com.syviro.ivg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syviro.ivg.domain.TMessagePic;

import java.util.ArrayList;
import java.util.List;

public class TMessagePicDao {

    private DbOpenHelper dbOpenHelper;

    public TMessagePicDao(Context context) {
        dbOpenHelper = DbOpenHelper.getInstance(context);
    }

    /** 表名 */
    public static final String table_name = "t_message_pic";

    /** 主键 */
    public static final String column_f_id = "f_id";
    /** 消息Id */
    public static final String column_f_msg_id = "f_msg_id";
    /** 上传路径 */
    public static final String column_f_upload_path = "f_upload_path";
    /** 是否入库 */
    public static final String column_f_is_store = "f_is_store";
    /** 创建时间 */
    public static final String column_f_created = "f_created";


    /**
     * 更新图片信息
     */
    public void update(int id,ContentValues values){

        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        if(db.isOpen()){
            // Only the columns present in values change; an id with no row changes nothing and
            // raises no error.
            db.update(table_name,values,column_f_id + " = ?",new String[]{String.valueOf(id)});
        }
    }


    /**
     * 删除图片信息
     */
    public void delete(int id){
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        if(db.isOpen()){
            db.delete(table_name,column_f_id + " = ?",new String[]{String.valueOf(id)});
        }

    }

    /**
     * 查询全部图片信息
     */
    public List<TMessagePic> selectAll(){

        List<TMessagePic> messagePicList = new ArrayList<TMessagePic>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from " + table_name + " desc",null);
            while(cursor.moveToNext()){
                TMessagePic tMessagePic = readMessagePic(cursor);
                messagePicList.add(tMessagePic);
            }
            cursor.close();
        }
        return messagePicList;
    }

    /**
     * 查询单个图片信息
     */
    public TMessagePic selectOne(int id){

        // Starts as an unfilled TMessagePic and is replaced only when a row with this id exists,
        // so a miss returns an object with default fields instead of null.
        TMessagePic tMessagePic = new TMessagePic();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from " + table_name + " where " + column_f_id + " = ?",new String[]{String.valueOf(id)});
            if(cursor.moveToFirst()){
                tMessagePic = readMessagePic(cursor);
            }
            cursor.close();
        }
        return tMessagePic;
    }

    /**
     * Expects the cursor to already sit on a row that has all five columns; it never moves the
     * cursor, so the caller drives the iteration.
     */
    public TMessagePic readMessagePic(Cursor cursor){

        TMessagePic tMessagePic = new TMessagePic();

        int f_id = cursor.getInt(cursor.getColumnIndex(column_f_id));
        int f_msg_id = cursor.getInt(cursor.getColumnIndex(column_f_msg_id));
        String f_upload_path = cursor.getString(cursor.getColumnIndex(column_f_upload_path));
        int f_is_store = cursor.getInt(cursor.getColumnIndex(column_f_is_store));
        String f_created = cursor.getString(cursor.getColumnIndex(column_f_created));

        tMessagePic.setFid(f_id);
        tMessagePic.setFmsgid(f_msg_id);
        tMessagePic.setFuploadpath(f_upload_path);
        tMessagePic.setFisstore(f_is_store);
        tMessagePic.setFcreated(f_created);

        return tMessagePic;
    }
}
