/*
 * Holds the app's single SQLite database handle, along with the table and column names the DAO
 * classes build their SQL from. The eagerly created instance does nothing useful until initialize
 * runs: it opens watch.db and then creates the tables. Every query, insert, update and execSQL
 * wrapper passes straight to that handle. Sync columns are declared BOOLEAN but are written and
 * read as 0 or 1.
 */
package com.brinoto.jyou.watch.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.brinoto.jyou.watch.utils.Log;

public class WatchDataBase {
	public static final String STEP_TABLE_NAME = "step";
	public static final String STEP_DATA = "step_data";
	public static final String STEP_TYPE = "step_type";
	public static final String STEP_TARGET = "step_target";
	public static final String CALORIES = "calories";
	public static final String STEP_ID = "step_id";

	public static final String SLEEP_TABLE_NAME = "sleep";
	public static final String SLEEP_ID = "sleep_id";
	public static final String SLEEP_TIME = "sleep_time";
	public static final String SLEEP_TYPE = "sleep_type";
	/**
	 * create_time is shared by the sleep, heart and step tables; it is TEXT, so range filters on
	 * it compare strings.
	 */
	public static final String CREATE_TIME = "create_time";
	public static final String NET_SLEEP_ID = "net_sleep_id";

	public static final String HEART_TABLE_NAME = "heart";
	public static final String HEART_ID = "heart_id";
	public static final String HEART_DATA = "heart_data";
	public static final String NET_HEART_ID = "net_heart_id";

	public static final String NET_STEP_ID = "net_step_id";
	public static final String NET_USER_ID = "net_user_id";

	public static final String SYNC = "sync";

	public static final String ALARM_TABLE_NAME = "alarm";

	public static final String ALARM_ID = "alarm_id";
	public static final String ALARM_TIME = "alarm_time";
	public static final String ALARM_REPEAT = "alarm_repeat";
	public static final String ALARM_DESC = "alarm_desc";
	public static final String ALARM_TYPE = "alarm_type";
	public static final String ALARM_ENABLE = "alarm_enable";

	private static final String DATABASE_NAME = "watch.db";

	private static final int DATABASE_VERSION = 1;
	/**
	 * Created when the class loads; getInstance always returns this one object, so all callers
	 * share one connection.
	 */
	private static WatchDataBase database = new WatchDataBase();
	private Context mContext;
	private SQLiteDatabase mSQLiteDatabase;
	private static String TAG = "WatchDataBase";

	private WatchDataBase() {
	}

	/**
	 * Must run before any other instance method; if opening throws SQLiteException, the error is
	 * only logged, mSQLiteDatabase stays null and createOrUpgradeTable then does nothing.
	 */
	public void initialize(Context context) {
		mContext = context;
		try {
			mSQLiteDatabase = mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		} catch (SQLiteException se) {
			Log.e(TAG, se.toString());
		}
		createOrUpgradeTable();
	}

	public void createOrUpgradeTable() {
		if (mSQLiteDatabase != null) {
			// getVersion reads the file's user version, which is 0 for a newly created file; first
			// launch reads 0, creates the sleep, heart and step tables and stores 1, and later
			// launches read 1 and skip creation.
			int oldVersion = mSQLiteDatabase.getVersion();
			Log.d("hcc", "version : " + oldVersion);
			if (oldVersion < 1) {
				String sleep_sql = SLEEP_TABLE_NAME + " (" + SLEEP_ID + " INTEGER  PRIMARY KEY autoincrement, "
						+ SLEEP_TIME + " INTEGER, " + SLEEP_TYPE + " INTEGER, " + CREATE_TIME + " TEXT, "
						+ NET_SLEEP_ID + " TEXT, " + SYNC + " BOOLEAN, " + NET_USER_ID + " TEXT);";
				String heart_sql = HEART_TABLE_NAME + " (" + HEART_ID + " INTEGER  PRIMARY KEY autoincrement, "
						+ HEART_DATA + " TEXT, " + CREATE_TIME + " TEXT, " + NET_HEART_ID + " TEXT, " + SYNC
						+ " BOOLEAN, " + NET_USER_ID + " TEXT);";

				String step_sql = STEP_TABLE_NAME + " (" + STEP_ID + " INTEGER  PRIMARY KEY autoincrement, "
						+ STEP_DATA + " INTEGER, " + STEP_TARGET + " INTEGER, " + STEP_TYPE + " INTEGER, " + CALORIES
						+ " INTEGER, " + CREATE_TIME + " TEXT, " + NET_STEP_ID + " TEXT, " + SYNC + " BOOLEAN, "
						+ NET_USER_ID + " TEXT);";

				mSQLiteDatabase.execSQL("CREATE TABLE " + sleep_sql);
				mSQLiteDatabase.execSQL("CREATE TABLE " + heart_sql);
				mSQLiteDatabase.execSQL("CREATE TABLE " + step_sql);
			}
			// Written on every call, which keeps the stored version at DATABASE_VERSION once the
			// tables exist.
			mSQLiteDatabase.setVersion(DATABASE_VERSION);
		}
	}

	public static WatchDataBase getInstance() {
		return database;
	}

	/** 查询不带参数 **/
	public Cursor rawQuery(String sql) {
		return mSQLiteDatabase.rawQuery(sql, null);
	}

	/** 查询带参数 **/
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return mSQLiteDatabase.rawQuery(sql, selectionArgs);
	}

	public void execSQL(String sql) {
		mSQLiteDatabase.execSQL(sql);
	}

	/** 执行带参数的语句 **/
	public void execSQL(String sql, Object[] bindArgs) {
		mSQLiteDatabase.execSQL(sql, bindArgs);
	}

	public long insert(String table, ContentValues values) {
		// Returns the new row id, or -1 when the insert fails.
		return mSQLiteDatabase.insert(table, null, values);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return mSQLiteDatabase.insert(table, nullColumnHack, values);
	}

	/**
	 * Returns the number of rows changed; no match gives 0.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mSQLiteDatabase.update(table, values, whereClause, whereArgs);
	}

}
