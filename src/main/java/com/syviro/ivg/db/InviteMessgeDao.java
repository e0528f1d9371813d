/*
 * Deletes, through the DbOpenHelper instance, every invitation row whose username column matches
 * the given name.
 */
package com.syviro.ivg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 邀请消息表 new_friends_msgs（DbOpenHelper 建表）
 */
public class InviteMessgeDao {
	private static final String TABLE_NAME = "new_friends_msgs";
	private static final String COLUMN_NAME_FROM = "username";

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/** 删除某个用户的邀请消息 */
	public void deleteMessage(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// The name is bound as a ? argument; nothing happens if the database is not open.
			db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{username});
		}
	}
}
