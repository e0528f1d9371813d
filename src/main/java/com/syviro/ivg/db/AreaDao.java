/*
 * Stores and reads rows of the t_area table through the shared DbOpenHelper database, mapping each
 * row to and from an Area object. Rows are written by replace on their primary key, listed by
 * parent and grandparent id together, or removed in bulk, with rows whose parent id is 0 kept.
 */
package com.syviro.ivg.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syviro.ivg.domain.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaDao {

    /**城市数据库 Provinces*/
    public static final String TABLE_NAME = "t_area";
    public static final String COLUMN_NAME_ID = "f_id";
    public static final String COLUMN_NAME_NAME = "f_name";
    public static final String COLUMN_NAME_PARENT_ID = "f_parent_id";
    public static final String COLUMN_NAME_PARENT_PARENT_ID = "f_parent_parent_id";
    public static final String COLUMN_NAME_HEADER = "header";

    private DbOpenHelper dbHelper;

    public AreaDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * Uses SQLite REPLACE, so a row whose f_id already exists is deleted and written again instead
     * of being duplicated; if the database is not open, nothing is written and no error is
     * reported.
     */
    public void saveOrUpdateArea(Area tArea){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID,tArea.getF_id());
        values.put(COLUMN_NAME_NAME,tArea.getF_name());
        values.put(COLUMN_NAME_PARENT_ID,tArea.getF_parent_id());
        values.put(COLUMN_NAME_PARENT_PARENT_ID,tArea.getF_parent_parent_id());
        values.put(COLUMN_NAME_HEADER,tArea.getHeader());
        if(db.isOpen()){
            db.replace(TABLE_NAME,null,values);
        }
    }

    public void delete(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            // Every row whose f_parent_id is not 0 is removed, so only rows with parent id 0
            // remain afterwards.
            db.delete(TABLE_NAME,COLUMN_NAME_PARENT_ID + " != ?",new String[]{"0"});
        }
    }

    public List<Area> findArea(String parentId,String grandparentId){
        List<Area> areaList = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            // Both ids are bound as strings and must both match; a row with a NULL parent or
            // grandparent id never matches, and an empty list comes back when nothing matches or
            // the database is not open.
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
                    + " where "+ COLUMN_NAME_PARENT_ID + "=?"
                    + " and " + COLUMN_NAME_PARENT_PARENT_ID + "=?"
                    ,new String[]{parentId, grandparentId});
            while(cursor.moveToNext()){
                Area area = new Area();
                // Each column index is looked up by name, so the order of columns in t_area does
                // not matter to this mapping.
                area.setF_name(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME)));
                area.setF_id(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                area.setF_parent_id(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_PARENT_ID)));
                area.setF_parent_parent_id(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_PARENT_PARENT_ID)));
                area.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADER)));
                areaList.add(area);
            }
            cursor.close();
        }
        return areaList;
    }
}
