/*
 * Owns the SQLite file user.db, kept in a lianwan folder on external storage rather than in the
 * app's private database folder, and defines its schema at version 1. Callers share one helper
 * through getInstance. SQLiteOpenHelper runs onCreate to build the five tables the first time the
 * file is opened. closeDB closes the connection and drops the shared helper, so the next
 * getInstance call builds a new one.
 */
package com.zennetra.qiai.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class XLOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "user.db";
	private static XLOpenHelper instance;
	// 存放数据库的路径
	static final String DATABASE_PATH = Environment
			.getExternalStorageDirectory().toString() + "/lianwan" + "/";

	/**
	 * Opens the same file as getInstance whatever name is passed, because the path is fixed as
	 * DATABASE_PATH plus DB_NAME; only factory and version come from the caller.
	 */
	public XLOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, DATABASE_PATH + DB_NAME, factory, version);
	}

	private XLOpenHelper(Context context) {
		super(context, DATABASE_PATH + DB_NAME, null, 1);
	}

	/***
	 * 得到当前实例
	 */
	public static XLOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the shared helper does not hold on to an
			// Activity passed in by a caller.
			instance = new XLOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * SQLiteOpenHelper calls this only when the file has no schema yet, inside a transaction, so a
	 * failing execSQL rolls back every table created before it.
	 */
	@SuppressWarnings("unused")
	@Override
	public void onCreate(SQLiteDatabase db) {

		String create_msg_table_sql = "CREATE TABLE [msg] (" + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[msg_id]  BIGINT," + "[to_id] varchar(50)," + "[from_id] varchar(50)," + "[msg_type] INTEGER NOT NULL DEFAULT 1,"
				+ "[from_type] INTEGER NOT NULL DEFAULT 1,"+ "[is_readed] INTEGER NOT NULL DEFAULT 0,"
				+ "[add_time] varchar(50)," + "[is_tomsg] int," + "[small_img] varchar(100)," 
				+ "[need_mg] varchar(10)," + "[to_paied] INTEGER NOT NULL DEFAULT 0,"
				+ "[is_sendok] INTEGER NOT NULL DEFAULT 0," + "[is_Listened] INTEGER NOT NULL DEFAULT 0," 
				+ "[fileLength] INTEGER NOT NULL DEFAULT 0," + "[sound_length] INTEGER NOT NULL DEFAULT 0,"
				+ "[video_delete_auto] INTEGER NOT NULL DEFAULT 0,"
				+ "[localvideo] varchar(150)," + "[LocalImage] varchar(150)," + "[msg_content] char);";
		db.execSQL(create_msg_table_sql);

		String create_msglist_table_sql = "CREATE TABLE [msglist] (" + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[to_id] varchar(50)," + "[to_name] varchar(100)," + "[to_city] varchar(100)," + "[to_vip] INTEGER NOT NULL DEFAULT 1,"
				+ "[to_ismsg] INTEGER NOT NULL DEFAULT 0,"+ "[to_small_img] varchar(300));";
		db.execSQL(create_msglist_table_sql);
		
		String create_user_info_table_sql = "CREATE TABLE [user_info] (" + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[user] char," + "[pass] char," + "[time] char);";
		db.execSQL(create_user_info_table_sql);

		String create_user_recommend_table_sql = "CREATE TABLE [recommend] (" + "[id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[recommendid] char);";
		db.execSQL(create_user_recommend_table_sql);

		// Most flag columns here default to 1, but R_isTiaotian defaults to 0; R_startime and
		// R_endtime default to 0 and 23.
		String create_user_reg_table_sql = "CREATE TABLE [reg_info] (" + "[R_id] INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "[R_savepass] INTEGER," + "[R_autologin] INTEGER," + "[R_userid] char," + "[R_username] char," + "[R_password] char,"
				+ "[R_userphoto] char," + "[R_openid] char," + "[R_isvip] INTEGER," + "[R_logintype] INTEGER,"
				+ "[R_isnotification] INTEGER NOT NULL DEFAULT 1," + "[R_isSound] INTEGER NOT NULL DEFAULT 1,"
				+ "[R_isVibrate] INTEGER NOT NULL DEFAULT 1," + "[R_startime] INTEGER NOT NULL DEFAULT 0,"
				+ "[R_endtime] INTEGER NOT NULL DEFAULT 23," + "[R_isTiaotian] INTEGER NOT NULL DEFAULT 0," + "[R_phone] char," + "[R_sex] INTEGER);";
		db.execSQL(create_user_reg_table_sql);
	}

	/**
	 * Since getInstance always asks for version 1, this can run only for a helper from the public
	 * constructor given a higher version, and it leaves the tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				// getWritableDatabase opens the file first, creating it and running onCreate if
				// needed, and only then closes it; any error is printed, and the helper is still
				// dropped.
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// closeDB acts on the shared instance whichever helper object it is called on;
			// clearing it makes the next getInstance build a fresh helper.
			instance = null;
		}
	}
}
