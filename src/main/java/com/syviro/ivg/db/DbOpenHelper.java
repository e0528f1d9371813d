/*
 * Opens one SQLite database per chat account, named from the HXSDKHelper id followed by
 * "_demo.db", and creates or upgrades its tables for cached contacts, invitation messages, areas
 * and schools. A single lazily built instance is shared by the DAOs. closeDB closes that
 * connection and drops the instance, so the next getInstance opens the database for whatever id is
 * current at that point.
 */
package com.syviro.ivg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syviro.ivg.controller.HXSDKHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes onUpgrade run on existing databases, so each new schema step needs
	 * a further fall-through case there.
	 */
	private static final int DATABASE_VERSION = 4;
	private static DbOpenHelper instance;

    public static final String TAREA_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS t_area (" +
            "  f_id INTEGER PRIMARY KEY," +
            "  f_parent_id INTEGER," +
            "  f_parent_parent_id INTEGER," +
            "  header TEXT," +
            "  f_name TEXT" +
            "); ";

    /**表示学校*/
    public static final String SCHOOL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS t_school (" +
            "  f_id INTEGER PRIMARY KEY," +
            "  f_schoolid INTEGER," +
            "  f_schoolname TEXT" +
            ");";

	private static final String USERNAME_TABLE_CREATE = "CREATE TABLE "
			+ "uers" + " ("
			+ "nick" + " TEXT, "
			+ "avatar" + " TEXT, "
			+ "username" + " TEXT PRIMARY KEY);";

	private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE "
			+ "new_friends_msgs" + " ("
			+ "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "username" + " TEXT, "
			+ "groupid" + " TEXT, "
			+ "groupname" + " TEXT, " 
			+ "reason" + " TEXT, "
			+ "status" + " INTEGER, "
			+ "isInviteFromMe" + " INTEGER, "
			+ "time" +" TEXT); ";
	
	private Context context;
	
	public static DbOpenHelper getInstance(Context context){
		if(instance == null){
			// The application context is kept so that the long-lived singleton holds no reference
			// to an Activity.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
		this.context = context;
	}
	
	private static String getUserDatabaseName(){
		// The name is computed only when the instance is built, so a later change of account has
		// no effect until closeDB resets the instance.
		return HXSDKHelper.getInstance().getHXId() + "_demo.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
        db.execSQL(TAREA_TABLE_CREATE);
        db.execSQL(SCHOOL_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // cases fall through so every step from oldVersion onward is applied
        switch (oldVersion){
            // Example: a version-2 database runs the case 2 and case 3 steps, creating t_area and
            // then t_school.
            case 1:
                db.execSQL("ALTER TABLE " + "uers" + " ADD COLUMN " + "avatar" + " TEXT ;");
            case 2:
                db.execSQL(TAREA_TABLE_CREATE);
            case 3:
                db.execSQL(SCHOOL_TABLE_CREATE);
        }
	}


	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}
}
